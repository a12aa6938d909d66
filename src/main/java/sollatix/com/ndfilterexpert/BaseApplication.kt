package sollatix.com.ndfilterexpert

import com.google.firebase.analytics.FirebaseAnalytics

import sollatix.com.ratinglibraryexample.RatingLibraryApplication

import library.common.utils.preferences.PreferencesHelper

class BaseApplication : RatingLibraryApplication() {
    override fun onCreate() {
        super.onCreate()
        // Collection stays on until the user stores false under this key; applied on every launch.
        val analyticsEnabled = PreferencesHelper.getBoolean(this, "sollatix.com.ndfilterexpert.analytics.state", true)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(analyticsEnabled)
    }
}
