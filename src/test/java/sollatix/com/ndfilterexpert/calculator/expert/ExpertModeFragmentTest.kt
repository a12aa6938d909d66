/*
 * Checks ExpertModeFragment inside a plain FragmentActivity. The first test stores a saved state
 * as JSON in the default preferences and waits for the asynchronously inflated wheels. It then
 * checks the result text, the counter button and the intent it starts, and that pausing writes
 * state which a new ExpertViewModel reads back. The second test checks how ExpertResultView sizes
 * its text and child, and that styling tied to one result format is undone when another format
 * follows.
 */
package sollatix.com.ndfilterexpert.calculator.expert

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import antistatic.spinnerwheel.AbstractWheel
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sollatix.com.ndfilterexpert.calculator.expert.model.ExpertSavedState
import sollatix.com.ndfilterexpert.calculator.expert.viewmodel.ExpertViewModel
import sollatix.com.ndfilterexpert.calculator.expert.wheel.ExpertWheelAdapter
import sollatix.com.ndfilterexpert.calculator.widgets.ExpertResultView
import sollatix.com.ndfilterexpert.pro.R

@RunWith(RobolectricTestRunner::class)
class ExpertModeFragmentTest {

    @Test
    fun wheelsGiveTheEquivalentTimeAndOpenTheCounter() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // f/8, 1/125 s, ISO 100, then f/8, ISO 100 through a 10-stop filter
        val state = ExpertSavedState(apertureBaseValue = 8.0, shutterBaseValue = 1.0 / 125, isoBaseValue = 100,
            apertureTargetValue = 8.0, isoTargetValue = 100, nd1Value = 10.0)
        // The state goes in as JSON under the key the fragment's view model reads. commit makes
        // sure it is stored before the fragment is created.
        prefs.edit().putString("sollatix.com.ndfilterexpert.expert.state",
            Json.encodeToString(ExpertSavedState.serializer(), state)).commit()

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExpertModeFragment()).commitNow()
        // the wheels arrive through the asynchronous inflater
        val root = activity.findViewById<View>(R.id.scroller_container) as android.view.ViewGroup
        // Waits up to 200 rounds of 10 ms for the container to get children. This loop only waits
        // and fails nothing itself.
        repeat(200) {
            if (root.childCount == 0) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }
        val value = activity.findViewById<TextView>(R.id.textViewValue)
        val counter = activity.findViewById<View>(R.id.counter_button)
        // Aperture and ISO are the same on both sides, so only the filter counts: 1/125 s times
        // 1024 is 8.192 s.
        assertEquals("00:08:192", value.text.toString())
        assertTrue(counter.isEnabled)

        counter.performClick()
        // The counter click starts an activity. The intent carries the expert flag and the exact
        // seconds.
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue(intent.getBooleanExtra("EXTRA_IS_EXPERT", false))
        assertEquals(8.192, intent.getDoubleExtra("EXTRA_TIMER_VALUE", 0.0), 1e-9)

        // second ISO 400 is two stops faster: 2.048 s, too short for the counter
        val secondIso = activity.findViewById<View>(R.id.second_iso_wheel).findViewById<AbstractWheel>(R.id.wheel)
        // ExpertWheelAdapter.indexOf turns ISO 400 into a wheel position. Passing false sets it
        // without animation. Two stops more sensitivity gives 8.192 / 4 = 2.048 s.
        secondIso.setCurrentItem((secondIso.viewAdapter as ExpertWheelAdapter).indexOf(400), false)
        assertEquals("00:02:048", value.text.toString())
        assertFalse(counter.isEnabled)

        // leaving the screen keeps the selections for the next one
        controller.pause()
        // Pausing the activity stores the selections. A new view model built on the same
        // preferences has to see ISO 400 and the 10-stop filter.
        val next = ExpertViewModel(prefs)
        assertEquals(400, next.secondIsoLD.value)
        assertEquals(10.0, next.filterLD.value!!, 0.0)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun resultViewSizesItsTextAndChildAndResetsEachFormat() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("sollatix.com.ndfilterexpert.terms.state.range", true).commit()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExpertModeFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val result = activity.findViewById<ExpertResultView>(R.id.result_view)
        val value = activity.findViewById<TextView>(R.id.textViewValue)
        val label = activity.findViewById<View>(R.id.textViewTime2)
        val range = activity.findViewById<View>(R.id.textViewLowRange)

        // the dimension is applied as the pixels it gives, and the child fills the view inside its margin
        assertEquals(context.resources.getDimension(R.dimen.text_size_calc_label), value.textSize, 0.01f)
        assertEquals(result.width, result.getChildAt(0).width)
        // unbounded, the view is as wide as its child
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // With UNSPECIFIED on both axes there is no bound, so the measured width has to come from
        // the child.
        result.measure(unspecified, unspecified)
        assertEquals(result.getChildAt(0).measuredWidth, result.measuredWidth)
        assertTrue(result.measuredWidth > 0)

        // a capped result's accent colour and a short result's hidden labels and range don't stay
        result.showResult(5 * 24 * 3600.0)
        result.showResult(2 * 3600.0)
        assertEquals(context.getColor(R.color.textColor), value.currentTextColor)
        // A sub-second result hides the time labels and shows the range view. The two-day result
        // after it must undo both.
        result.showResult(0.004)
        assertEquals(View.GONE, label.visibility)
        assertEquals(View.VISIBLE, range.visibility)
        result.showResult(2 * 24 * 3600.0)
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals(View.GONE, range.visibility)
    }
}
