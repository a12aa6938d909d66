/*
 * Drives InfoFragment inside a real MainActivity: openInfo marks the intro as done, navigates to
 * the info destination and digs the fragment out of the nav host. Each test then clicks
 * preferences and checks either the intents recorded on the activity's shadow or the values
 * written to PreferenceStore. Because started intents are queued in order, every click is followed
 * directly by its nextStartedActivity check. The last test checks that the settings screen holds
 * its keys and value types, and that the timer entry swaps in SettingsFragment.
 */
package sollatix.com.ndfilterexpert.info

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.navigation.findNavController
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.calc.AppPreferences.PreferenceStore
import sollatix.com.ndfilterexpert.eveelse.AboutUsActivity
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.timerlibrary.settings.SettingsFragment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun openInfo(): Pair<MainActivity, InfoFragment> {
        // Writes 1 under the intro state key before the activity is built, so it is already there
        // when MainActivity reads preferences during setup; 1 is the value AppIntroActivityTest
        // expects the intro's last button to store.
        PreferenceStore.putInt(context, "sollatix.com.ndfilterexpert.introduction.state", 1)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_info)
        // navigate only queues the fragment transaction; idling the main looper runs it, so the
        // nav host holds InfoFragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The nav host's child manager marks its current destination as primary navigation
        // fragment; the cast throws if navigation ended anywhere but InfoFragment.
        return activity to host.childFragmentManager.primaryNavigationFragment as InfoFragment
    }

    /**
     * Resolves a key string resource and clicks that preference; the !! makes a test fail at once
     * if the screen lacks the key.
     */
    private fun InfoFragment.click(key: Int) = findPreference<Preference>(getString(key))!!.performClick()

    @Test
    fun feedbackMailEndsWithVersionLanguageAndDevice() {
        val (activity, info) = openInfo()
        assertEquals("1.3.10P", info.findPreference<Preference>(info.getString(R.string.preference_key_version))!!.summary)

        info.click(R.string.preference_key_feedback)
        // The feedback preference starts a chooser, so the mail intent is the chooser's
        // EXTRA_INTENT rather than the started intent itself.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // For a mailto URI the scheme-specific part is just the address.
        assertEquals("info@app.example", mail.data!!.schemeSpecificPart)
        // The subject is rebuilt from the same sources the app is expected to use: version,
        // default locale language, then the manufacturer, model and release values Robolectric
        // reports.
        val device = "1.3.10P ${Locale.getDefault().language} ${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE}"
        assertEquals("Feedback $device", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun contactLicensesAndAboutOpenTheirScreens() {
        val (activity, info) = openInfo()
        // Clicks contact, license and about in this order and reads the started class after each
        // click, so the list lines up with the expected names one for one.
        val opened = listOf(R.string.preference_key_info, R.string.preference_key_license, R.string.preference_eve_else_key).map {
            info.click(it)
            shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(ContactActivity::class.java.name, LicenseActivity::class.java.name, AboutUsActivity::class.java.name), opened)
    }

    /** The settings store under the keys and types the code reads; the timer settings open SettingsFragment. */
    @Test
    fun settingsHoldTheKeysTheCodeReads() {
        val (activity, info) = openInfo()
        val terms = info.findPreference<SwitchPreferenceCompat>("sollatix.com.ndfilterexpert.terms.state")!!
        assertTrue(terms.isChecked)
        assertFalse(info.findPreference<SwitchPreferenceCompat>("sollatix.com.ndfilterexpert.terms.state.range")!!.isChecked)
        terms.performClick()
        // The default passed here is true, so reading false proves the click wrote the switched
        // value instead of leaving the key unset.
        assertFalse(PreferenceStore.getBoolean(context, "sollatix.com.ndfilterexpert.terms.state", true))

        val target = info.findPreference<SeekBarPreference>("sollatix.com.ndfilterexpert.favorites.target")!!
        assertEquals(0, target.value)
        // Setting the value through the preference writes it to the store; the read below uses 0
        // as default, so getting 1 shows the write happened.
        target.value = 1
        assertEquals(1, PreferenceStore.getInt(context, "sollatix.com.ndfilterexpert.favorites.target", 0))

        // The timer entry is clicked after the general settings entry, and the idle afterwards
        // runs the resulting fragment transaction.
        info.findPreference<Preference>("preference_key_settings")!!.performClick()
        info.findPreference<Preference>("preference_key_timer_settings")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless exactly one fragment remains in the manager that held
        // InfoFragment, so SettingsFragment must have replaced it rather than been added beside
        // it.
        assertTrue(info.parentFragmentManager.fragments.single() is SettingsFragment)
    }
}
