package sollatix.com.timerlibrary.view

import android.app.PendingIntent
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import sollatix.com.timerlibrary.R

/**
 * Keeps the countdown text and the circular animation in step. Start runs both, pause pauses the
 * animation, and a finished countdown resets it and stops the timer.
 */
open class TimerServiceAnimationViewGroup(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), CircularAnimationProgressView.AnimationListener,
    TimerServiceProgressView.TimerChangeListener {

    private var progressView: TimerServiceProgressView? = null
    private var animationView: CircularAnimationProgressView? = null
    /**
     * -1 means no duration has been set, so updateProgressAnimation throws until setDuration is
     * called.
     */
    private var duration = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.timer_service_layout, this, true)
        progressView = findViewById(R.id.timerProgressview)
        animationView = findViewById(R.id.circularProgressbar)
        progressView?.setTimerChangeListener(this)
    }

    override fun onTimerStopped() {
        //nothing for viewgroup
    }

    override fun onTimerReset() {
        //nothing for viewgroup
    }

    override fun onTimerResumed() {
        //nothing for viewgroup
    }

    override fun onAnimationTick() {
        //nothing for viewgroup
    }

    override fun onTimerStarted() {
        updateProgressAnimation()
    }

    override fun onTimerPaused() {
        animationView?.pauseProgressAnimation()
    }

    override fun onAnimationReset() {
        //nothing for viewgroup
    }

    /**
     * Fired when the countdown finishes. stopTimer then resets the text to the full length.
     */
    override fun onTimerFinished() {
        animationView?.resetProgressAnimation()
        progressView?.stopTimer()
    }

    override fun onAnimationFinished() {
        //nothing for viewgroup
    }

    open fun updateProgressAnimation() {
        if (duration == -1) {
            throw IllegalStateException("Duration cannot be negative")
        }
        animationView?.startProgressAnimation(duration)
        progressView?.startTimer()
    }

    /**
     * The intent only reaches the service once it has connected.
     */
    open fun setPendingServiceIntent(pIntent: PendingIntent) {
        progressView?.setPendingServiceIntent(pIntent)
    }

    open fun setDuration(duration: Int) {
        this.duration = duration
        progressView?.setTimerLength(duration.toLong())
    }
}
