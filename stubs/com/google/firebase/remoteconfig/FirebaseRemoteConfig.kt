// Stand-in for Firebase Remote Config, which no registry serves. fetch() reads the values from a
// local properties file named by the system property "remoteconfig.file" (none set: nothing is
// fetched); activate() makes the fetched values the ones getString returns ("" for a missing key).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties

/**
 * Keeps fetched and active values apart until activate copies one into the other, and each Task it
 * gives back is already complete, while a real Firebase fetch finishes later over the network.
 */
class FirebaseRemoteConfig private constructor() {

    private var active: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var lastFetchMillis = 0L

    /** Fetches unless a fetch within the last [minimumFetchIntervalSeconds] is still cached. */
    fun fetch(minimumFetchIntervalSeconds: Long): Task<Void> {
        val now = System.currentTimeMillis()
        if (lastFetchMillis != 0L && now - lastFetchMillis < minimumFetchIntervalSeconds * 1000) {
            return Tasks.forResult(null)
        }
        val path = System.getProperty(FILE_PROPERTY)
                ?: return Tasks.forException(IllegalStateException("no remote config source set"))
        return try {
            val properties = Properties()
            File(path).reader(Charsets.UTF_8).use { properties.load(it) }
            fetched = properties.stringPropertyNames().associateWith { properties.getProperty(it) }
            lastFetchMillis = now
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** True when fetched values were made active. */
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        active = values
        fetched = null
        return Tasks.forResult(true)
    }

    fun getString(key: String): String = active[key] ?: ""

    companion object {
        const val FILE_PROPERTY = "remoteconfig.file"
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
                instance ?: FirebaseRemoteConfig().also { instance = it }
    }
}
