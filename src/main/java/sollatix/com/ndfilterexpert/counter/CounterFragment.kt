/*
 * Shows a countdown for a computed exposure. Arguments from newInstance set its length and labels,
 * and one button starts or stops both the TimerProgressView and the circular progress bar.
 * playbackState alone decides what toggleTimer does next, and the button, the timer's start and
 * stop callbacks and onTimerFinish all change it, so every change must keep it matching whether
 * the timer runs. Labels are read from ExposureEstimator's value-ordered tables by the positions
 * passed in.
 */
package sollatix.com.ndfilterexpert.counter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import timer.PlaybackState
import sollatix.com.ndfilterexpert.binding.TimerLayoutBinding
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.hideView
import sollatix.com.ndfilterexpert.calc.showView
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.timerlibrary.view.TimerProgressView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CounterFragment : Fragment(), TimerProgressView.TimerChangeListener {

    private lateinit var binding: TimerLayoutBinding

    private var playbackState = PlaybackState.STOPPED
    private var exposureSelection = 0
    private var ndFilterSelection = 0
    private var timerValue = 0.0
    private var isCombined = false
    private var filterCount = 1
    private var isExpert = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before onCreateView uses them, and each missing key falls back
        // to its default.
        arguments?.let {
            isCombined = it.getBoolean("EXTRA_IS_COMBINED", false)
            isExpert = it.getBoolean("EXTRA_IS_EXPERT", false)
            filterCount = it.getInt("EXTRA_FILTER_COUNT", 1)
            exposureSelection = it.getInt("EXTRA_EXPOSURE_SELECTION", 0)
            ndFilterSelection = it.getInt("EXTRA_ND_FILTER_SELECTION", 0)
            timerValue = it.getDouble("EXTRA_TIMER_VALUE", 0.0)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_counter, container, false
        )
        // toLong drops the fraction, so a 2.5 s value becomes 2.
        binding.timerProgress.setTimerLength(timerValue.toLong())

        // Timers of an hour or more need the extra time text
        if (timerValue >= 3600) {
            binding.counterFullTime1Text?.showView()
        } else {
            binding.counterFullTime1Text?.hideView()
        }
        binding.startTimerButton?.setOnClickListener {
            toggleTimer()
        }

        // -1 means no exposure was chosen: no labels or listener are set, and the start button is
        // disabled. An expert result has no list selections: its labels stay hidden.
        if (isExpert) {
            binding.ndValueText?.hideView()
            binding.exposureTimeText?.hideView()
            binding.timerProgress?.setTimerChangeListener(this)
        } else if (exposureSelection != -1) {
            // exposureSelection is a position in the value-sorted list, where 0 is "1/8000", and a
            // position outside the list throws IndexOutOfBoundsException.
            binding.ndValueText?.text = ExposureEstimator.exposureTimes()
                .toList()[exposureSelection].first + " " + getString(R.string.label_sek)
            if (isCombined) {
                // The label shows filterCount + 1, so a count of 2 displays 3.
                binding.exposureTimeText?.text =
                    getString(R.string.label_filter_list_combined_count, (filterCount + 1).toString())
            } else {
                binding.exposureTimeText?.text =
                    ExposureEstimator.ndFilters()
                        .toList()[ndFilterSelection].first.split(" ")[0]
            }
            binding.timerProgress?.setTimerChangeListener(this)
        } else {
            binding.startTimerButton?.isEnabled = false
        }
        return binding.root
    }

    private fun toggleTimer() {
        if (playbackState === PlaybackState.STOPPED) {
            playbackState = PlaybackState.RUNNING
            // The progress bar gets whole seconds, since toInt truncates just as setTimerLength's
            // toLong did.
            binding.circularProgressBar?.startProgressAnimation(timerValue.toInt())
            binding.timerProgress?.startTimer()
            binding.startTimerButton?.setText(R.string.text_button_stop_counter)
        } else {
            playbackState = PlaybackState.STOPPED
            binding.circularProgressBar?.resetProgressAnimation()
            binding.timerProgress?.stopTimer()
            binding.startTimerButton?.setText(R.string.text_button_start_counter)
        }
    }

    override fun onTimerFinish() {
        // The button text is set on the main dispatcher, while playbackState is reset at once on
        // the calling thread, so the next press starts the timer.
        GlobalScope.launch(Dispatchers.Main) {
            binding.startTimerButton?.text = getString(R.string.text_button_start_counter)
        }
        playbackState = PlaybackState.STOPPED
    }

    // The notification's restart and cancel actions toggle the counter like the button.
    override fun onTimerStart() = toggleTimer()

    override fun onTimerStop() = toggleTimer()

    /**
     * A reset changes neither playbackState nor the button.
     */
    override fun onTimerReset() {
    }

    companion object {
        /**
         * Arguments are set before the fragment is attached, so onCreate can read them.
         */
        fun newInstance(bundle: Bundle): Fragment {
            val fragment = CounterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
