package sollatix.com.ratinglibraryexample.g

import android.content.Context
import android.preference.PreferenceManager

/**
 * The rating library's preference reads and writes, all on the app's default shared preferences.
 */
class PrefsHelper {

    companion object {
        private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

        fun getInt(context: Context, key: String, defaultValue: Int): Int = prefs(context).getInt(key, defaultValue)

        fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

        fun getLong(context: Context, key: String, defaultValue: Long): Long = prefs(context).getLong(key, defaultValue)

        fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()

        fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
                prefs(context).getBoolean(key, defaultValue)

        fun putBoolean(context: Context, key: String, value: Boolean) =
                prefs(context).edit().putBoolean(key, value).apply()
    }
}
