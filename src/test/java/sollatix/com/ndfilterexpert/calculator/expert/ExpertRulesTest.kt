/*
 * Checks the expert rules without a screen. ExpertViewModel works on the default preferences to
 * combine aperture, shutter, ISO and filter stops, and to rebuild its wheel values for a step
 * size. ExpertResultView is checked for choosing its text format and label by the size of the
 * result.
 */
package sollatix.com.ndfilterexpert.calculator.expert

import android.content.Context
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sollatix.com.ndfilterexpert.calculator.expert.viewmodel.ExpertViewModel
import sollatix.com.ndfilterexpert.calculator.expert.wheel.ExpertStepSizes
import sollatix.com.ndfilterexpert.calculator.widgets.ExpertResultView
import sollatix.com.ndfilterexpert.pro.R

@RunWith(RobolectricTestRunner::class)
class ExpertRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun viewModel() = ExpertViewModel(PreferenceManager.getDefaultSharedPreferences(context))

    @Test
    fun apertureIsoAndFilterStopsCombine() {
        val vm = viewModel()
        vm.apertureLD.value = 4.0
        vm.secondApertureLD.value = 8.0 // two stops less light: x4
        vm.shutterLD.value = 0.5
        vm.isoLD.value = 100
        vm.secondIsoLD.value = 200 // one stop more sensitive: /2
        vm.filterLD.value = 3.0 // x8
        // Base 0.5 s, times 4 for two aperture stops, divided by 2 for one ISO stop, times 8 for
        // three filter stops, gives 8 s.
        vm.calculate()
        assertEquals(8.0, vm.calculationResultLD.value!!, 1e-9)
    }

    @Test
    fun anotherStepSizeChangesTheWheelValuesAndSnapsTheSelections() {
        val vm = viewModel() // defaults: f/5, 1/50 s, ISO 100 on both sides, no filter
        // With step size 0, f/5 is one of the aperture wheel values.
        vm.applyStepSize(ExpertStepSizes.fromValue(0))
        assertEquals("f/5", vm.apertureValuesLD.value!!.first { it.second == 5.0 }.first)

        // Step size 2 gives whole-stop apertures. The selections snap to the nearest values there:
        // f/5 becomes f/5.6 and 1/50 s becomes 1/60 s.
        vm.applyStepSize(ExpertStepSizes.fromValue(2))
        assertEquals(listOf("f/1", "f/1.4", "f/2", "f/2.8"), vm.apertureValuesLD.value!!.take(4).map { it.first })
        assertEquals(5.6, vm.apertureLD.value!!, 0.0)
        assertEquals(1.0 / 60, vm.shutterLD.value!!, 1e-12)
        // A step value with no size of its own falls back to THIRD.
        assertEquals(ExpertStepSizes.THIRD, ExpertStepSizes.fromValue(7))
    }

    @Test
    fun resultViewPicksItsFormatByThreshold() {
        val view = ExpertResultView(context, Robolectric.buildAttributeSet().build())
        val value = view.findViewById<TextView>(R.id.textViewValue)
        val left = view.findViewById<TextView>(R.id.textViewTime1)

        // A result over the cap shows a fixed text marked as over the limit, in the accent colour.
        view.showResult(5 * 24 * 3600.0)
        assertEquals("> 04:00:00", value.text.toString())
        assertEquals(ContextCompat.getColor(context, R.color.colorPinkAccentDark), value.currentTextColor)

        // Two days, 3 h and 5 min show as days:hours:minutes under the days label.
        view.showResult(2 * 24 * 3600.0 + 3 * 3600 + 5 * 60)
        assertEquals("02:03:05", value.text.toString())
        assertEquals(context.getString(R.string.label_days), left.text.toString())

        // Under a day the form is hours:minutes:seconds with the hour label: 7261 s gives
        // 02:01:01.
        view.showResult(2 * 3600.0 + 61)
        assertEquals("02:01:01", value.text.toString())
        assertEquals(context.getString(R.string.label_hour), left.text.toString())

        // Results under a second fill a placeholder string with a whole number instead of a clock
        // value: 0.5 fills it with 5 and 0.002 with 500, and 0.0001 uses the low-range placeholder
        // with 8000.
        view.showResult(0.5)
        assertEquals(context.getString(R.string.labelCountdownPlaceholderSeconds, 5), value.text.toString())

        view.showResult(0.002)
        assertEquals(context.getString(R.string.labelCountdownPlaceholderSecond, 500), value.text.toString())

        view.showResult(0.0001)
        assertEquals(context.getString(R.string.labelCountdownPlaceholderLowRange, 8000), value.text.toString())
    }
}
