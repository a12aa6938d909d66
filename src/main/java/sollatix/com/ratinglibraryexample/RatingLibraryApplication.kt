/*
 * Counts each move of the app to the foreground and keeps the time of the first one, the two
 * values RatingActions.shouldShowRating reads through PrefsHelper; onCreate registers with
 * ProcessLifecycleOwner so ON_START fires per app-wide foregrounding, not per activity.
 */
package sollatix.com.ratinglibraryexample

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import sollatix.com.ratinglibraryexample.g.PrefsHelper

abstract class RatingLibraryApplication : Application(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // -1 means unset, so only the first start writes the timestamp and later starts keep it.
        if (PrefsHelper.getLong(this, "sollatix.com.library.rating.launch_timestamp", -1L) == -1L) {
            PrefsHelper.putLong(this, "sollatix.com.library.rating.launch_timestamp", System.currentTimeMillis())
        }

        val openCount = PrefsHelper.getInt(this, "sollatix.com.library.open_count", 0) + 1
        PrefsHelper.putInt(this, "sollatix.com.library.open_count", openCount)
    }
}
