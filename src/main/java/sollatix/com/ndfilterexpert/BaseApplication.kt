/*
 * On start-up, after the parent application initialises, reads a stored analytics preference and
 * turns Firebase Analytics collection on or off to match.
 */
package sollatix.com.ndfilterexpert

import com.google.firebase.analytics.FirebaseAnalytics

import sollatix.com.ratinglibraryexample.RatingLibraryApplication

import sollatix.com.ndfilterexpert.calc.AppPreferences.PreferenceStore

class BaseApplication : RatingLibraryApplication() {
    override fun onCreate() {
        super.onCreate()
        // Defaults to true, so collection stays on until this preference is saved as false.
        val analyticsEnabled = PreferenceStore.getBoolean(this, "sollatix.com.ndfilterexpert.analytics.state", true)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(analyticsEnabled)
    }
}
