/*
 * Checks that PrefsHelper.getVibratePattern turns the index stored under SettingsFragment's
 * pattern key into an entry of the pattern array. With nothing stored, a fixed default entry is
 * returned.
 */
package timer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sollatix.com.timerlibrary.settings.SettingsFragment

@RunWith(RobolectricTestRunner::class)
class PrefsHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The pattern array is read through its pinned id (app.res.TimerResources). */
    @Test
    fun vibratePatternFollowsTheStoredIndexWithThirdAsDefault() {
        // Nothing is stored in this fresh Robolectric context yet, so this is the default entry.
        assertEquals("0 1000", PrefsHelper.getVibratePattern(context))
        PrefsHelper.saveInt(context, SettingsFragment.PREF_KEY_VIBRATE_PATTERN, 0)
        // Index 0 selects the first entry of the array.
        assertEquals("0 300", PrefsHelper.getVibratePattern(context))
    }
}
