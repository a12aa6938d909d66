/*
 * At startup, after the base application's own setup, turns Firebase Analytics collection on or
 * off from a stored preference, which defaults to enabled when it has never been set.
 */
package sollatix.com.ndfilterexpert

import com.google.firebase.analytics.FirebaseAnalytics

import sollatix.com.ndfilterexpert.calc.AppPreferences.PreferenceStore
import sollatix.com.ratinglibraryexample.RatingLibraryApplication

class NdCalculatorApplication : RatingLibraryApplication() {

    override fun onCreate() {
        super.onCreate()
        val allowTracker = PreferenceStore.getBoolean(this, "sollatix.com.ndfilterexpert.analytics.state", true)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(allowTracker)
    }
}
