/*
 * Checks CounterActivity against a real TimerService instance. Robolectric hands that instance's
 * binder to the activity when it binds. Tests build launch intents the way the calculator and
 * expert screens do, click the start button, and read the countdown, the notification and its
 * actions. The service counts on its own thread in real time, so tests poll with short sleeps and
 * keep their timers short. The timer is cancelled after every test so that no countdown runs into
 * the next one.
 */
package sollatix.com.ndfilterexpert.counter

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.timerlibrary.service.TimerService
import sollatix.com.timerlibrary.settings.SettingsFragment
import timer.PrefsHelper

/**
 * The counter as a user meets it. The countdown runs on TimerService's own timer thread in real
 * time, so the timers here last a few seconds at most past their first tick.
 */
@RunWith(RobolectricTestRunner::class)
class CounterActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Created fresh before every test. Its binder answers the activity's bind, and its timer is
     * cancelled afterwards.
     */
    private lateinit var service: TimerService

    @Before
    fun bindTimerService() {
        // Robolectric does not start a bound service itself: it hands the counter this one's binder.
        service = Robolectric.setupService(TimerService::class.java)
        // Ties the component name to this instance's binder, so bindService connects the activity
        // to the service the test controls.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TimerService::class.java), service.onBind(null)
        )
    }

    @After
    fun stopTimer() = service.cancelTimer()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitMs(ms: Long) {
        Thread.sleep(ms)
        idle()
    }

    /** Polls, so that a loaded machine only makes the test slower, not wrong. */
    private fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // Returns quietly when the time runs out. The assertion after it is what reports a
        // failure.
        while (!condition() && System.currentTimeMillis() < end) waitMs(20)
    }

    private fun open(intent: Intent): AppCompatActivity {
        val activity = Robolectric.buildActivity(CounterActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * The labels come from the table positions of 1/60 and ND1024, while the seconds are passed
     * separately. So a test can pair those labels with any duration.
     */
    private fun singleIntent(seconds: Double) =
        CounterActivity.createIntent(app, false, exposure("1/60"), ndFilter("ND1024 10 Stops"), seconds)

    private fun openSingle(seconds: Double): AppCompatActivity = open(singleIntent(seconds))

    /**
     * Positions come from the same ordered tables the calculator uses. A missing key gives -1
     * through List.indexOf.
     */
    private fun exposure(key: String) = ExposureEstimator.exposureTimes().keys.indexOf(key)
    private fun ndFilter(key: String) = ExposureEstimator.ndFilters().keys.indexOf(key)

    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AppCompatActivity.button() = findViewById<Button>(R.id.buttonStartTimer)

    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(12345)

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun counterShowsTheExposureAndCountsDownThroughTheServiceUntilStopped() {
        // 1/60 s with 10 stops is 1024/60, about 17.07 s. Only whole seconds are shown.
        val seconds = ExposureEstimator.applyStops(ExposureEstimator.exposureTimes().getValue("1/60"), 10.0)
        val counter = openSingle(seconds)
        assertEquals("1/60 " + app.getString(R.string.label_sek), counter.text(R.id.textViewNdValue))
        assertEquals("ND1024", counter.text(R.id.textViewExposureTime))
        // 17.07 s starts at the whole seconds
        assertEquals("00:17", counter.text(R.id.timerProgressview))

        counter.button().performClick()
        idle()
        assertEquals("Stop", counter.button().text.toString())
        assertEquals("Time left: 00:17", notification()!!.text())
        // Waits for the first tick, then expects exactly one second less. The notification text
        // follows the same tick on its own.
        waitUntil { counter.text(R.id.timerProgressview) != "00:17" }
        assertEquals("00:16", counter.text(R.id.timerProgressview))
        waitUntil { notification()!!.text() != "Time left: 00:17" }
        assertEquals("Time left: 00:16", notification()!!.text())

        // Stopping resets the display to the full duration, not to where the count stopped.
        counter.button().performClick()
        idle()
        assertEquals("Start", counter.button().text.toString())
        assertEquals("00:17", counter.text(R.id.timerProgressview))
    }

    @Test
    fun aStopBeforeTheServiceConnectsResetsTheCounter() {
        shadowOf(app).declareComponentUnbindable(ComponentName(app, TimerService::class.java)) // not connected yet
        val counter = Robolectric.buildActivity(CounterActivity::class.java, singleIntent(17.07)).setup().get()
        // Both clicks come before any idle, so stop arrives before the service could connect, and
        // the screen must still go back to its start state.
        counter.button().performClick()
        counter.button().performClick()
        idle()
        assertEquals("Start", counter.button().text.toString())
        assertEquals("00:17", counter.text(R.id.timerProgressview))
    }

    @Test
    fun finishedCounterBeepsVibratesTheChosenPatternAndRestartsFromTheNotification() {
        // Beep and vibration are on, with vibration pattern 1. A 2-second counter finishes well
        // inside the wait.
        PrefsHelper.saveBoolean(app, SettingsFragment.PREF_KEY_BEEP_STATE, true)
        PrefsHelper.saveBoolean(app, SettingsFragment.PREF_KEY_VIBRATE_STATE, true)
        PrefsHelper.saveInt(app, SettingsFragment.PREF_KEY_VIBRATE_PATTERN, 1)
        val counter = openSingle(2.0)
        counter.button().performClick()
        idle()
        waitUntil { counter.button().text.toString() == "Start" }

        assertEquals("Start", counter.button().text.toString())
        assertEquals("00:02", counter.text(R.id.timerProgressview))
        // beeps at 2 s and 1 s left
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size)
        // Setting 1 chooses the vibration pattern 0, 300, 200, 300 ms.
        assertArrayEquals(longArrayOf(0, 300, 200, 300), shadowOf(app.getSystemService(android.os.Vibrator::class.java)).pattern)
        val finished = notification()!!
        assertEquals("Exposure finished", finished.text())
        assertEquals("Restart", finished.actions[0].title.toString())

        // The Restart action on the finished notification starts the same duration again through
        // the service.
        finished.actions[0].actionIntent.send()
        idle()
        assertEquals("Stop", counter.button().text.toString())
        assertEquals("Time left: 00:02", notification()!!.text())
    }

    @Test
    fun notificationCancelStopsTheRunningCountdown() {
        val counter = openSingle(17.0)
        counter.button().performClick()
        idle()
        val running = notification()!!
        assertEquals("Cancel", running.actions[0].title.toString())

        // Sending Cancel stops the count, clears the notification and resets the button. After 1.2
        // s the display still shows the full time, so no tick kept running.
        running.actions[0].actionIntent.send()
        idle()
        assertEquals("Start", counter.button().text.toString())
        assertNull(notification())
        waitMs(1200)
        assertEquals("00:17", counter.text(R.id.timerProgressview))
    }

    @Test
    fun hourFieldShowsFromOneHourOn() {
        val underAnHour = openSingle(3599.9)
        // 3599.9 s is cut to whole seconds, 59:59, and the hour field stays hidden below an hour.
        assertEquals("59:59", underAnHour.text(R.id.timerProgressview))
        assertEquals(View.GONE, underAnHour.findViewById<View>(R.id.textViewCounterFullTime1).visibility)

        val threeHours = openSingle(3 * 3600.0)
        assertEquals("03:00:00", threeHours.text(R.id.timerProgressview))
        assertEquals(View.VISIBLE, threeHours.findViewById<View>(R.id.textViewCounterFullTime1).visibility)
        // Before start the window does not hold the screen on.
        assertFalse(threeHours.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        threeHours.button().performClick()
        idle()
        // with its hours, whatever ticks have passed meanwhile
        assertTrue(notification()!!.text().matches(Regex("Time left: 0[23]:[0-5][0-9]:[0-5][0-9]")))
    }

    @Test
    fun labelsFollowTheKindOfCounter() {
        // A combined intent with 2 shows "3 filters" as its label.
        val combined = open(CounterActivity.createIntent(app, true, exposure("1/60"), 2, 30.0))
        assertEquals("1/60 " + app.getString(R.string.label_sek), combined.text(R.id.textViewNdValue))
        assertEquals("3 filters", combined.text(R.id.textViewExposureTime))

        // An expert intent hides both labels and shows 42.9 s as 00:42, with start enabled.
        val expert = open(CounterBaseActivity.createExpertIntent(app, 42.9))
        assertEquals(View.GONE, expert.findViewById<View>(R.id.textViewNdValue).visibility)
        assertEquals(View.GONE, expert.findViewById<View>(R.id.textViewExposureTime).visibility)
        assertEquals("00:42", expert.text(R.id.timerProgressview))
        assertTrue(expert.button().isEnabled)

        // An exposure position of -1 leaves the start button disabled.
        val noExposure = open(CounterActivity.createIntent(app, false, -1, 0, 30.0))
        assertFalse(noExposure.button().isEnabled)
    }
}
