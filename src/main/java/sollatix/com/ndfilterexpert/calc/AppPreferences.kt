/*
 * Reads and writes single int, long and boolean values in the app's default shared preferences,
 * looking that store up from the given context on every call. Writes go through apply, so the
 * value is in memory at once and reaches disk in the background, and a read right after a put in
 * the same process sees the new value.
 */
package sollatix.com.ndfilterexpert.calc

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class AppPreferences {
    companion object PreferenceStore {
        /**
         * A missing key returns defaultValue, while a key stored under another type makes the
         * SharedPreferences getter throw ClassCastException.
         */
        fun getInt(context: Context, key: String, defaultValue: Int): Int {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue)
        }

        fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, defaultValue)
        }

        fun putBoolean(context: Context, key: String, value: Boolean) {
            val prefs: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            editor.putBoolean(key, value)
            editor.apply()
        }

        fun getLong(context: Context, key: String, defaultValue: Long): Long =
            PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue)

        fun putLong(context: Context, key: String, value: Long) =
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply()

        fun putInt(context: Context, key: String, value: Int) {
            val prefs: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            editor.putInt(key, value)
            editor.apply()
        }
    }
}
