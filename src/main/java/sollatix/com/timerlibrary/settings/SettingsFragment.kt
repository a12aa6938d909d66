/*
 * Builds the timer settings screen from an XML resource and ties its preferences to stored values
 * through PrefsHelper, using the keys in the companion object. Four switches (screen on, vibrate,
 * beep, ringtone) and the vibration pattern list are bound once in onCreatePreferences. The
 * ringtone entry is handled by hand: a click opens the system ringtone picker with request code
 * 122, and onActivityResult stores the picked URI as a string. An empty stored string means
 * silent, both here and in TimerServiceProgressView, which reads the same keys.
 */
package sollatix.com.timerlibrary.settings

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings

import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import sollatix.com.timerlibrary.R
import timer.PrefsHelper

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Request code that onActivityResult matches to recognise the ringtone picker result.
     */
    private val ringtoneRequestCode = 122
    /**
     * Kept as a field so onActivityResult and updateRingtoneSummary can change the summary after
     * the picker returns; it stays null if the XML has no ringtone selection key.
     */
    private var ringtonePreference: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.fragment_settings)

        // Nothing is bound when the fragment has no context. Each cast below throws if the XML
        // lacks that key or declares a different preference type.
        context?.let { ctx ->
            // screen on
            val screenOnPref = findPreference<Preference>(getString(R.string.preference_key_screen_on)) as SwitchPreferenceCompat
            // Every switch gets the same pair of calls with one key: first bindSwitchPreference
            // with default false, then bindSwitchListener.
            PrefsHelper.bindSwitchPreference(ctx, screenOnPref, PREF_KEY_SCREEN_ON, false)
            PrefsHelper.bindSwitchListener(ctx, screenOnPref, PREF_KEY_SCREEN_ON)

            // vibrate state
            val vibratePref = findPreference<Preference>(getString(R.string.preference_key_vibrate)) as SwitchPreferenceCompat
            PrefsHelper.bindSwitchPreference(ctx, vibratePref, PREF_KEY_VIBRATE_STATE, false)
            PrefsHelper.bindSwitchListener(ctx, vibratePref, PREF_KEY_VIBRATE_STATE)

            // vibration pattern
            val vibratePatternPref =
                findPreference<Preference>(getString(R.string.preference_key_vibrate_pattern)) as ListPreference
            // The pattern list goes through both bindVibratePreference and bindListPreference with
            // the same key.
            PrefsHelper.bindVibratePreference(ctx, vibratePatternPref, PREF_KEY_VIBRATE_PATTERN)

            PrefsHelper.bindListPreference(ctx, vibratePatternPref, PREF_KEY_VIBRATE_PATTERN)

            // beep state
            val beepPref =
                findPreference<Preference>(getString(R.string.preference_key_beep)) as SwitchPreferenceCompat
            PrefsHelper.bindSwitchPreference(ctx, beepPref, PREF_KEY_BEEP_STATE, false)
            PrefsHelper.bindSwitchListener(ctx, beepPref, PREF_KEY_BEEP_STATE)

            //ringtone state
            val ringtoneSwitch =
                findPreference<Preference>(getString(R.string.preference_key_ringtone_state)) as SwitchPreferenceCompat
            PrefsHelper.bindSwitchPreference(ctx, ringtoneSwitch, PREF_KEY_RINGTONE_STATE, false)
            PrefsHelper.bindSwitchListener(ctx, ringtoneSwitch, PREF_KEY_RINGTONE_STATE)

            //ringtone selection
            ringtonePreference =
                findPreference(getString(R.string.preference_key_ringtone_selection))
            ringtonePreference?.let { selectionPreference ->
                val selection = PrefsHelper.getString(ctx, PREF_KEY_RINGTONE_SELECTION, "")
                // A null or empty stored value, including the "" default passed above, is shown as
                // silent.
                if (selection.isNullOrEmpty()) {
                    selectionPreference.setSummary(ctx.getString(R.string.pref_ringtone_selection_silent))
                } else {
                    // If the URI cannot be resolved to a ringtone, the summary keeps whatever the
                    // XML set.
                    RingtoneManager.getRingtone(ctx, Uri.parse(selection))?.let {
                        selectionPreference.summary = it.getTitle(ctx)
                    }
                }
            }
        }
    }

    /**
     * Only the ringtone selection key is intercepted; every other click, and a null preference,
     * goes to the superclass. Returning true marks the click as handled, so the framework does
     * nothing more with it.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        preference?.let {
            if (it.key == getString(R.string.preference_key_ringtone_selection)) {
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)

                //allow silent
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    Settings.System.DEFAULT_NOTIFICATION_URI
                )

                // set current selection
                val existingUrl = PrefsHelper.getRingtoneSelection(it.context, "")
                // The picker preselects an entry from the stored value: null selects the default
                // notification sound, "" selects Silent (null existing URI), and any other string
                // is parsed as the current URI.
                if (existingUrl != null) {
                    if (existingUrl.isEmpty()) intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        null as Parcelable?
                    )
                    else intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        Uri.parse(existingUrl)
                    )
                } else {
                    intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        Settings.System.DEFAULT_NOTIFICATION_URI
                    )
                }
                startActivityForResult(intent, ringtoneRequestCode)
                return true
            } else return super.onPreferenceTreeClick(preference)
        } ?: return super.onPreferenceTreeClick(preference)
    }

    /**
     * Returns this fragment itself whenever the preference framework asks for the callback
     * fragment.
     */
    override fun getCallbackFragment(): Fragment {
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only results carrying data for request code 122 are handled here; everything else goes to
     * the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ringtoneRequestCode && data != null) {
            // A non-null URI resolves a title and is saved; a null URI, which the picker returns
            // for Silent, stores "".
            val ringtone = data.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            ringtonePreference?.let {
                if (ringtone != null) {
                    updateRingtoneSummary(ringtone)
                } else {
                    // the picker returns no uri when "Silent" was picked
                    it.setSummary(R.string.pref_ringtone_selection_silent)
                    // Saving "" keeps Silent consistent with how onCreatePreferences and
                    // onPreferenceTreeClick read an empty value.
                    context?.let { ctx -> PrefsHelper.saveString(ctx, PREF_KEY_RINGTONE_SELECTION, "") }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The URI is saved only when it resolves to a ringtone. A ringtone with an empty title is
     * shown as silent. If resolution fails, the summary is cleared and the stored value stays
     * unchanged.
     */
    private fun updateRingtoneSummary(uri: Uri) {
        context?.let { ctx ->
            RingtoneManager.getRingtone(ctx, uri)?.let {
                val selectedRingtone = it.getTitle(ctx)
                if (selectedRingtone.isEmpty()) ringtonePreference?.setSummary(R.string.pref_ringtone_selection_silent) else ringtonePreference?.summary = selectedRingtone
                PrefsHelper.saveString(ctx, PREF_KEY_RINGTONE_SELECTION, uri.toString())
            } ?: run {
                ringtonePreference?.summary = null
            }
        }
    }

    /**
     * Preference keys shared with PrefsHelper and read by TimerServiceProgressView.
     */
    companion object {
        const val PREF_KEY_SCREEN_ON = "sollatix.com.library.timerlibrary.keep.screen.on"
        const val PREF_KEY_VIBRATE_STATE = "sollatix.com.library.timerlibrary.vibrate.state"
        const val PREF_KEY_VIBRATE_PATTERN = "sollatix.com.library.timerlibrary.vibrate.pattern"
        const val PREF_KEY_BEEP_STATE = "sollatix.com.library.timerlibrary.beep.state"
        const val PREF_KEY_RINGTONE_STATE = "sollatix.com.library.timerlibrary.ringtone.state"
        const val PREF_KEY_RINGTONE_SELECTION = "sollatix.com.library.timerlibrary.ringtone.selection"
    }
}
