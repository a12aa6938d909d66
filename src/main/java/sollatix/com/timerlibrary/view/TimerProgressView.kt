/*
 * Adapts the base view's listener to this class's listener. The overload wraps the given listener
 * in a base listener that forwards each event to the matching method here.
 */
package sollatix.com.timerlibrary.view

import android.content.Context
import android.util.AttributeSet

/**
 * The counter's countdown text: a TimerServiceProgressView that reports its events under the
 * counter's listener names.
 */
open class TimerProgressView(context: Context, attributeSet: AttributeSet) :
    TimerServiceProgressView(context, attributeSet) {

    open fun setTimerChangeListener(listener: TimerProgressView.TimerChangeListener) {
        setTimerChangeListener(object : TimerServiceProgressView.TimerChangeListener {
            // the countdown has run out
            override fun onTimerFinished() = listener.onTimerFinish()
            // stopTimer has reset the text to the full length
            override fun onTimerReset() = listener.onTimerReset()
            // the notification's cancel action stopped the countdown
            override fun onTimerStopped() = listener.onTimerStop()
            // These forward to methods with empty defaults, so a listener that leaves them out
            // ignores pause and resume.
            override fun onTimerPaused() = listener.onTimerPause()
            override fun onTimerResumed() = listener.onTimerResume()
            // the notification's restart action
            override fun onTimerStarted() = listener.onTimerStart()
        })
    }

    interface TimerChangeListener {
        fun onTimerFinish()
        fun onTimerStart()
        fun onTimerStop()
        fun onTimerReset()
        /**
         * The defaults let implementors leave out pause and resume, while the other four must be
         * written.
         */
        fun onTimerResume() {}
        fun onTimerPause() {}
    }
}
