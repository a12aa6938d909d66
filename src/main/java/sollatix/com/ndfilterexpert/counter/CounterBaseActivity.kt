/*
 * Shows a countdown screen for an exposure time passed in through intent extras, and lets the user
 * start and stop it. onCreate reads the extras, sizes the progress view, then sets up either the
 * standard or the expert labels. The start button and the progress view's start and stop callbacks
 * all go through handleStartClick, which flips timerState and drives the circular animation and
 * the timer together. onResume reapplies the keep-screen-on preference each time the activity
 * comes back. The companion builds the launching intents, so its extra keys must match the ones
 * read in onCreate.
 */
package sollatix.com.ndfilterexpert.counter

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import timer.PrefsHelper
import timer.TimerState
import sollatix.com.ndfilterexpert.binding.TimerLayoutBinding
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.hideView
import sollatix.com.ndfilterexpert.calc.showView
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.timerlibrary.settings.SettingsFragment
import sollatix.com.timerlibrary.view.TimerProgressView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class CounterBaseActivity : AppCompatActivity(), TimerProgressView.TimerChangeListener {

    private lateinit var databinding: TimerLayoutBinding
    private var exposureSelection: Int = 0
    private var ndFilterSelection: Int = 0
    private var timerValue: Double = 0.0
    private var isCombined: Boolean = false
    private var isExpert: Boolean = false
    private var filterCount: Int = 1
    /**
     * The only record of whether the timer runs: handleStartClick reads it to choose a direction,
     * and onTimerFinish resets it.
     */
    private var timerState: TimerState = TimerState.STOPPED

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        databinding = DataBindingUtil.setContentView(this, R.layout.fragment_counter)
        // Without extras every field keeps its default, so the timer length is 0 and standard mode
        // uses index 0 of both lists.
        intent.extras?.let {
            isCombined = it.getBoolean("EXTRA_IS_COMBINED", false)
            isExpert = it.getBoolean("EXTRA_IS_EXPERT", false)
            filterCount = it.getInt("EXTRA_FILTER_COUNT", 1)
            exposureSelection = it.getInt("EXTRA_EXPOSURE_SELECTION", 0)
            ndFilterSelection = it.getInt("EXTRA_ND_FILTER_SELECTION", 0)
            timerValue = it.getDouble("EXTRA_TIMER_VALUE", 0.0)
        }
        // Runs before the mode setup and needs timerValue, so the extras must already be read.
        setupFullTimeLabel()
        databinding.startTimerButton.setOnClickListener { handleStartClick() }
        if (isExpert) setupExpertMode()
        else setupStandardMode()
    }

    override fun onResume() {
        super.onResume()
        if (PrefsHelper.getBoolean(
                this,
                SettingsFragment.PREF_KEY_SCREEN_ON,
                false
            )
        ) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun setupExpertMode() {
        databinding.ndValueText.hideView()
        databinding.exposureTimeText.hideView()
        databinding.timerProgress.setTimerChangeListener(this)
    }

    private fun setupStandardMode() {
        databinding.ndValueText.showView()
        databinding.exposureTimeText.showView()
        // A selection of -1 disables the button and never attaches the listener. Otherwise, for
        // example, a selection of 2 shows the first component of the third exposure entry.
        if (exposureSelection != -1) {
            databinding.ndValueText.text =
                    "${ExposureEstimator.exposureTimes().toList()[exposureSelection].first} ${getString(R.string.label_sek)}"
            // Combined mode shows filterCount + 1, so a count of 1 displays "2". Otherwise only
            // the text before the first space of the selected filter's name is kept.
            if (isCombined)
                databinding.exposureTimeText.text = getString(
                    R.string.label_filter_list_combined_count,
                    "${filterCount + 1}"
                )
            else databinding.exposureTimeText.text =
                    ExposureEstimator.ndFilters().toList()[ndFilterSelection].first.split(" ")[0]

            databinding.timerProgress.setTimerChangeListener(this)
        } else databinding.startTimerButton.isEnabled = false
    }

    private fun setupFullTimeLabel() {
        // toLong drops any fraction, so 90.7 seconds becomes 90.
        databinding.timerProgress.setTimerLength(timerValue.toLong())
        // 3600 seconds is one hour, so the extra label appears only for exposures of an hour or
        // longer.
        if (timerValue >= 3600) databinding.counterFullTime1Text.showView()
        else databinding.counterFullTime1Text.hideView()
    }

    private fun handleStartClick() {
        // toggles the timer between running and stopped
        val pendingServiceIntent = PendingIntent
            .getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The PendingIntent reopens this activity with its own launching intent. Request code 0
        // with FLAG_UPDATE_CURRENT means each click updates one shared PendingIntent instead of
        // adding another. Both branches hand it to the progress view.
        if (timerState == TimerState.STOPPED) {
            timerState = TimerState.RUNNING
            // The animation gets whole seconds, truncated like the timer length.
            databinding.circularProgressBar.startProgressAnimation(timerValue.toInt())
            databinding.timerProgress.setPendingServiceIntent(pendingServiceIntent)
            databinding.timerProgress.startTimer()
            databinding.startTimerButton.setText(R.string.text_button_stop_counter)
        } else {
            timerState = TimerState.STOPPED
            databinding.timerProgress.setPendingServiceIntent(pendingServiceIntent)
            databinding.circularProgressBar.resetProgressAnimation()
            databinding.timerProgress.stopTimer()
            databinding.startTimerButton.setText(R.string.text_button_start_counter)
        }
    }

    /**
     * The view's own start and stop events reuse the toggle, so they flip away from the stored
     * timerState rather than forcing a fixed state.
     */
    override fun onTimerStart() = handleStartClick()

    override fun onTimerStop() = handleStartClick()

    override fun onTimerResume() {}

    override fun onTimerReset() {}

    override fun onTimerPause() {}

    override fun onTimerFinish() {
        // The button text goes through the main dispatcher, while timerState is reset at once on
        // the calling thread, so the next click starts again.
        GlobalScope.launch(Dispatchers.Main) {
            databinding.startTimerButton.text = getString(R.string.text_button_start_counter)
        }
        timerState = TimerState.STOPPED
    }

    companion object {

        fun createIntent(
            context: Context,
            isCombined: Boolean,
            exposurePosition: Int,
            ndFilter: Int,
            timeInS: Double
        ): Intent {
            // Combined intents reuse ndFilter as the filter count and leave the filter selection
            // unset, so it reads as 0. Non-combined intents fix the count at 1.
            return if (isCombined) {
                Intent(context, CounterActivity::class.java).apply {
                    putExtra("EXTRA_IS_COMBINED", true)
                    putExtra("EXTRA_FILTER_COUNT", ndFilter)
                    putExtra("EXTRA_EXPOSURE_SELECTION", exposurePosition)
                    putExtra("EXTRA_TIMER_VALUE", timeInS)
                    putExtra("EXTRA_IS_EXPERT", false)
                }
            } else {
                Intent(context, CounterActivity::class.java).apply {
                    putExtra("EXTRA_EXPOSURE_SELECTION", exposurePosition)
                    putExtra("EXTRA_ND_FILTER_SELECTION", ndFilter)
                    putExtra("EXTRA_TIMER_VALUE", timeInS)
                    putExtra("EXTRA_IS_COMBINED", false)
                    putExtra("EXTRA_FILTER_COUNT", 1)
                    putExtra("EXTRA_IS_EXPERT", false)
                }
            }
        }

        /**
         * Only two extras are set. The others fall back to the defaults in onCreate, which expert
         * mode does not use for its labels.
         */
        fun createExpertIntent(context: Context, timeInS: Double): Intent =
            Intent(context, CounterActivity::class.java).apply {
                putExtra("EXTRA_IS_EXPERT", true)
                putExtra("EXTRA_TIMER_VALUE", timeInS)
            }
    }

}
