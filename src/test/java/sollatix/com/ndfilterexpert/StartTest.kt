/*
 * Starts the real application and MainActivity in Robolectric and checks the start-up work: the
 * intro screen, the tab screens and titles, the remote config fetch, the open counter and the
 * analytics switch. Robolectric gives each test fresh preferences, so the intro state and the
 * counts start empty unless a test writes them.
 */
package sollatix.com.ndfilterexpert

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sollatix.com.ndfilterexpert.calculator.CalcFragment
import sollatix.com.ndfilterexpert.calculator.expert.ExpertModeFragment
import sollatix.com.ndfilterexpert.favorites.FavoriteTabFragment
import sollatix.com.ndfilterexpert.info.InfoFragment
import sollatix.com.ndfilterexpert.intro.AppIntroActivity
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.TutorialFragment
import java.io.File

/** The application and MainActivity start as Android starts them. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** Lets the intro check, which reads the preferences off the main thread, post back. */
    private fun settle() = repeat(25) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the controller so a test can drive pause and resume afterwards.
     */
    private fun start(): ActivityController<MainActivity> =
            Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }

    @Test
    fun introOpensOnResumeUntilItHasBeenFinished() {
        assertTrue(app is NdCalculatorApplication)
        val main = start()
        // Nothing is stored yet, so the first start opens the intro. nextStartedActivity takes the
        // intent off the queue, so the later null check sees only starts made after this one.
        assertEquals(AppIntroActivity::class.java.name,
                shadowOf(app).nextStartedActivity?.component?.className)

        // commit writes before it returns, so the value is in place when resume checks again.
        prefs.edit().putInt("sollatix.com.ndfilterexpert.introduction.state", 1).commit()
        // Pausing and then resuming makes MainActivity's resume check run a second time.
        main.pause().resume()
        settle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun eachTabShowsItsScreenAndTitle() {
        // Marks the intro as finished first so that no intro opens over MainActivity.
        prefs.edit().putInt("sollatix.com.ndfilterexpert.introduction.state", 1).commit()
        val main = start().get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigation)
        listOf(
                Triple(R.id.navigation_tutorial, TutorialFragment::class.java, R.string.title_dashboard),
                Triple(R.id.navigation_expert, ExpertModeFragment::class.java, R.string.title_expert),
                Triple(R.id.navigation_favorites, FavoriteTabFragment::class.java, R.string.title_favorites),
                Triple(R.id.navigation_info, InfoFragment::class.java, R.string.title_info),
                Triple(R.id.navigation_calc, CalcFragment::class.java, R.string.app_name_short)
        ).forEach { (tab, screen, title) ->
            tabs.selectedItemId = tab
            settle()
            // The nav host's primary navigation fragment is the screen shown for its current
            // destination.
            val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            assertEquals(screen, host.childFragmentManager.primaryNavigationFragment?.javaClass)
            // The title is expected to have one leading space before the tab's string.
            assertEquals(" " + main.getString(title), main.title.toString())
        }
    }

    @Test
    fun remoteConfigIsFetchedAndActivatedOnResume() {
        val source = File.createTempFile("remote-config", ".properties")
        source.writeText("start_test_value=fetched\n")
        // FirebaseRemoteConfig takes its remote values from the file named by this property during
        // start, and the assertion below reads the activated value after the property has been
        // cleared.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, source.path)
        try {
            start()
        } finally {
            // Cleared in finally so that later tests do not read this file, even if start throws.
            System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
            source.delete()
        }
        assertEquals("fetched", FirebaseRemoteConfig.getInstance().getString("start_test_value"))
    }

    @Test
    fun eachStartCountsAnOpenAndTheAnalyticsSwitchIsApplied() {
        start()
        // This is the baseline, since the start itself has already counted an open.
        val opens = prefs.getInt("sollatix.com.library.open_count", 0)
        // the app goes to the background and is started again
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Going from stopped back to started is what adds one to the count.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertEquals(opens + 1, prefs.getInt("sollatix.com.library.open_count", 0))

        prefs.edit().putBoolean("sollatix.com.ndfilterexpert.analytics.state", false).commit()
        // onCreate is run again by hand so the application reads the switch just written.
        app.onCreate()
        assertFalse(FirebaseAnalytics.getInstance(app).collectionEnabled)
    }
}
