// Stand-in for Firebase Analytics, which no registry serves: it keeps the collection switch and the
// events logged in this process, and sends nothing anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

/**
 * Keeps one shared instance per process; getInstance ignores its context, which the real Firebase
 * Analytics uses to reach the app.
 */
class FirebaseAnalytics private constructor() {

    var collectionEnabled = true
        private set
    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    /** Kept only while collection is on, as the real service drops events when it is off. */
    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) loggedEvents.add(name to params)
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics =
                instance ?: FirebaseAnalytics().also { instance = it }
    }
}
