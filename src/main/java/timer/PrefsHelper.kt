/*
 * Reads and writes values in the default SharedPreferences and connects settings-screen
 * preferences to them. The vibrate pattern is stored as an index into its list's entry values, not
 * as the value itself. The list listener saves that index, and bindVibratePreference and
 * getVibratePattern read it back, both defaulting to 2. Switch preferences get their stored
 * boolean from bindSwitchPreference, and bindSwitchListener persists their changes. Every save
 * method calls apply, so writes are committed asynchronously.
 */
package timer

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.res.TimerResources
import sollatix.com.timerlibrary.settings.SettingsFragment

class PrefsHelper {
  companion object PrefsActions {
    private val TAG = PrefsHelper::class.java.simpleName

    fun getVibratePattern(activity: Context): String {
      val num = getInt(
              activity,
              SettingsFragment.PREF_KEY_VIBRATE_PATTERN,
              2)
      // The stored index selects from the values array and must lie within its bounds.
      return activity.resources.getStringArray(TimerResources.pref_timer_vibrate_pattern_values)[num]
    }


    /**
     * Stores the index of the selected value and plays its vibration pattern.
     */
    fun bindListPreference(context: Context, preference: ListPreference, key:String) {
      val sBindListPreferenceListener = Preference.OnPreferenceChangeListener { pref, value ->
        val stringValue = value.toString()
        // If the new value is not among the entry values (-1), no index is saved, but the pattern
        // still vibrates below.
        val num = indexOfValue(preference.entryValues.toList(), stringValue)
        if (num != -1) {
          saveInt(context, key, num)
        }
        // stringValue must be numbers separated by spaces, or parsePattern throws. For example, "0
        // 200 100" waits 0 ms, vibrates 200 ms, then pauses 100 ms.
        val pattern = VibrationHelper.parsePattern(stringValue)
        VibrationHelper.vibrate(context, pattern)

        // Returning true accepts the change, so the preference also keeps the new value.
        true
      }

      // Set the listener to watch for value changes.
      preference.setOnPreferenceChangeListener(sBindListPreferenceListener)
    }

    /**
     * Only reads the stored boolean, falling back to defaultValue, and passes it to setChecked. No
     * listener is registered.
     */
    fun bindSwitchPreference(context: Context, preference: SwitchPreferenceCompat,  key:String, defaultValue:Boolean) {
      preference.setChecked(
              getBoolean(context, key, defaultValue)
      )
    }

    fun bindSwitchListener(context: Context, preference: Preference, key: String) {
      preference.setOnPreferenceChangeListener { _, value ->
        Log.d(TAG, "bind preference listener " + key)
        // toBoolean yields true only for the text "true", ignoring case; any other value is saved
        // as false.
        saveBoolean(context, key, value.toString().toBoolean())
        true
      }
    }

    /**
     * Reads the index saved by the list listener, with the same default 2 as getVibratePattern,
     * and hands it to setValueIndex.
     */
    fun bindVibratePreference(context: Context, preference: ListPreference, key:String){
      val num = getInt(
              context,
              key,
              2
      )

      Log.d(TAG, "selected value $num")
      // setValueIndex expects num to be a valid position in the preference's entries.
      preference.setValueIndex(num)
    }

    fun getString(activity: Context, key: String, defaultValue: String?): String? {
      return PreferenceManager.getDefaultSharedPreferences(activity)
              .getString(key, defaultValue)
    }

    fun getBoolean(activity: Context, key: String, defaultValue: Boolean): Boolean {
      return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, defaultValue)
    }

    fun getInt(activity: Context, key: String, defaultValue: Int): Int {
      return PreferenceManager.getDefaultSharedPreferences(activity).getInt(key, defaultValue)
    }

    fun saveString(activity: Context, key: String, value: String) {
      val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
      val editor: SharedPreferences.Editor = prefs.edit()
      editor.putString(key, value)
      editor.apply()
    }

    fun saveBoolean(activity: Context, key: String, value: Boolean) {
      val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
      val editor: SharedPreferences.Editor = prefs.edit()
      editor.putBoolean(key, value)
      editor.apply()
    }

    fun saveInt(activity: Context, key: String, value: Int) {
      val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
      val editor: SharedPreferences.Editor = prefs.edit()
      editor.putInt(key, value)
      editor.apply()
    }

    fun getRingtoneSelection(activity: Context, defaultValue: String?): String? {
      return PreferenceManager.getDefaultSharedPreferences(activity)
              .getString(
                      SettingsFragment.PREF_KEY_RINGTONE_SELECTION,
                      defaultValue
              )
    }

    /**
     * Compares each entry's string form in order and returns the first matching position, or -1
     * when none matches.
     */
    private fun indexOfValue(
            entryValues: List<CharSequence>,
            value: String
    ): Int {
      val size = entryValues.size
      for (i in 0 until size) {
        if (value == entryValues[i].toString()) {
          return i
        }
      }
      return -1
    }
  }
}
