/*
 * Draws a grey full circle with a teal arc on top whose sweep follows progress. A ValueAnimator
 * counts progress from 1 down to 0 linearly and redraws on every frame. Each control method posts
 * its work to the view's message queue, so the calls run in order on the UI thread.
 */
package sollatix.com.timerlibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A ring that empties over the countdown's length. startProgressAnimation runs it,
 * resetProgressAnimation shows the full ring again.
 */
open class CircularAnimationProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.LTGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.rgb(0, 150, 136)
    }
    private val bounds = RectF()
    private var animator: ValueAnimator? = null

    /** Share of the ring still shown, from 1 down to 0. */
    var progress = 1f
        private set

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a sixteenth of the shorter side, so 320 × 480 px gives 20 px. Insetting
        // the bounds by a whole stroke keeps the stroke, which is drawn centred on the oval,
        // inside the view.
        val stroke = Math.min(width, height) / 16f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        canvas.drawOval(bounds, trackPaint)
        // The arc starts at 12 o'clock and sweeps clockwise, so progress 0.25 draws 90°.
        canvas.drawArc(bounds, -90f, 360f * progress, false, progressPaint)
    }

    open fun startProgressAnimation(seconds: Int) {
        post {
            // Cancelling first stops a previous run from still writing progress. A value of 0
            // seconds gives a zero duration, so the ring empties at once.
            animator?.cancel()
            animator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = seconds * 1000L
                interpolator = LinearInterpolator()
                addUpdateListener {
                    progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }
    }

    open fun pauseProgressAnimation() {
        // The animator is kept, so reset can still cancel it; nothing in this class resumes it.
        post { animator?.pause() }
    }

    open fun resetProgressAnimation() {
        post {
            animator?.cancel()
            animator = null
            progress = 1f
            invalidate()
        }
    }

    /** The animation events TimerServiceAnimationViewGroup takes beside the timer's. */
    interface AnimationListener {
        fun onAnimationTick()
        fun onAnimationReset()
        fun onAnimationFinished()
    }
}
