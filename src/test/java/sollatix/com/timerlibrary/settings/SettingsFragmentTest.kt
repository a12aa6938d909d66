/*
 * Hosts SettingsFragment in a bare AppCompatActivity and checks that it shows stored timer values
 * and writes changes under the keys CounterActivity reads. The counter is built anew after each
 * change, because it applies the keep-screen-on flag to its window when it is created.
 */
package sollatix.com.timerlibrary.settings

import android.app.Application
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sollatix.com.ndfilterexpert.counter.CounterActivity
import sollatix.com.ndfilterexpert.pro.R
import timer.PrefsHelper

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun keepsScreenOn(activity: AppCompatActivity) =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun settingsLoadAndStoreTheTimerKeysTheCounterReads() {
        // Stored before the fragment exists, so the beep switch must load it as checked.
        PrefsHelper.saveBoolean(app, SettingsFragment.PREF_KEY_BEEP_STATE, true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val settings = SettingsFragment()
        // commitNow adds the fragment synchronously, so its preferences can be looked up right
        // away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        fun switch(key: Int) = settings.findPreference<SwitchPreferenceCompat>(host.getString(key))!!

        // stored values are shown
        assertTrue(switch(R.string.preference_key_beep).isChecked)
        assertFalse(switch(R.string.preference_key_vibrate).isChecked)
        // The screen-on switch has not been touched yet, so a counter built now must not keep the
        // screen on.
        assertFalse(keepsScreenOn(Robolectric.buildActivity(CounterActivity::class.java).setup().get()))

        // changes are stored under the keys the counter reads
        switch(R.string.preference_key_screen_on).performClick()
        settings.findPreference<ListPreference>(host.getString(R.string.preference_key_vibrate_pattern))!!
            .callChangeListener("0 300")
        assertEquals("0 300", PrefsHelper.getVibratePattern(app))
        assertTrue(keepsScreenOn(Robolectric.buildActivity(CounterActivity::class.java).setup().get()))
    }
}
