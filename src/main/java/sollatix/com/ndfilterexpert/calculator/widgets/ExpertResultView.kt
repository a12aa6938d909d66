/*
 * Shows a duration given in seconds as a formatted time value with three unit labels, choosing a
 * days, hours or minutes presentation by size. Construction inflates the layout into this view,
 * caches the six text views, then applies text sizes, so the views must exist before sizing.
 * showResult picks the format, sets the label texts and toggles label and range visibility.
 * Results under one second go to handleTermRangeState, which follows two preferences read once at
 * construction. Measuring uses the widest child plus padding, and layout stacks every visible
 * child over the full box.
 */
package sollatix.com.ndfilterexpert.calculator.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import sollatix.com.ndfilterexpert.pro.R
import android.util.Log
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.calc.DeviceInfo.hide as gone
import sollatix.com.ndfilterexpert.calc.DeviceInfo.show as visible
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class ExpertResultView(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

    private val logTag = ExpertResultView::class.java.simpleName
    /**
     * Read once when the view is built, so a later change shows only in a newly built view. It
     * defaults to true and makes sub-second results show as placeholder strings instead of the
     * minute format.
     */
    private val termsStateEnabled = AppPreferences.getBoolean(context, "sollatix.com.ndfilterexpert.terms.state", true)
    /**
     * Also read once at construction and false by default; neighboring range values show only when
     * this and termsStateEnabled are both true.
     */
    private val termsRangeEnabled = AppPreferences.getBoolean(context, "sollatix.com.ndfilterexpert.terms.state.range", false)
    /**
     * Pixel sizes that stay 0f until applyTextSizes loads them from attributes or dimension
     * resources.
     */
    private var labelTextSize: Float = 0f
    private var rangeLabelTextSize: Float = 0f
    private lateinit var leftLabelTextView: TextView
    private lateinit var centerLabelTextView: TextView
    private lateinit var rightLabelTextView: TextView
    private lateinit var valueTextView: TextView
    private lateinit var valueLowRangeTextView: TextView
    private lateinit var valueHighRangeTextView: TextView

    init {
        inflateViews(context)
        applyTextSizes(context, attrs)
    }

    /**
     * Inflates with this view as parent, so the layout root becomes a child here, then caches the
     * text views. The lateinit fields stay unset until this runs, so it must precede
     * applyTextSizes.
     */
    private fun inflateViews(context: Context) {
        val view = View.inflate(context, R.layout.viewstub_expert_result_view, this)
        leftLabelTextView = view.findViewById(R.id.textViewTime1)
        centerLabelTextView = view.findViewById(R.id.textViewTime2)
        rightLabelTextView = view.findViewById(R.id.textViewTime3)
        valueTextView = view.findViewById(R.id.textViewValue)
        valueLowRangeTextView = view.findViewById(R.id.textViewLowRange)
        valueHighRangeTextView = view.findViewById(R.id.textViewHighRange)
    }

    /**
     * Toggles the low and high range views together through the imported show and hide helpers,
     * aliased visible and gone.
     */
    private fun setRangeViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            visible(valueLowRangeTextView)
            visible(valueHighRangeTextView)
        } else {
            gone(valueLowRangeTextView)
            gone(valueHighRangeTextView)
        }
    }

    private fun setTimeLabelVisibility(isVisible: Boolean) {
        if (isVisible) {
            visible(leftLabelTextView)
            visible(centerLabelTextView)
            visible(rightLabelTextView)
        } else {
            gone(leftLabelTextView)
            gone(centerLabelTextView)
            gone(rightLabelTextView)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The range 0..childCount includes childCount itself, for which getChildAt returns null,
        // so the null check below skips that index.
        for (index in 0..childCount) {
            val childView = getChildAt(index)

            if (childView != null) {
                // Every visible child gets this view's whole box from the origin, so children
                // overlap and their own layouts place the content.
                if (childView.visibility != GONE) childView.layout(0, 0, right - left, bottom - top)
            }
        }
    }

    /**
     * Measures each visible child with this view's own specs. It sizes itself from the widest
     * child and from the child lying lowest by y, each plus padding, then fits those totals to the
     * spec modes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        var targetWidth = paddingLeft + paddingRight
        var targetHeight = paddingTop + paddingBottom

        // Calculate total sizes
        var maxTextPositionY = -1.0f
        for (index in 0..childCount) {
            val childView: View? = getChildAt(index)

            if (childView != null && childView.visibility != GONE) {
                childView.measure(widthMeasureSpec, heightMeasureSpec)
                targetWidth = max(targetWidth, childView.measuredWidth + paddingLeft + paddingRight)

                // Take the height of the lowest child
                if (childView.y > maxTextPositionY) {
                    // The running maximum starts at -1, so the first visible child with y of 0 or
                    // more always sets the height. A later child replaces it only if it lies
                    // strictly lower, and max keeps the height from shrinking.
                    maxTextPositionY = childView.y
                    targetHeight = max(targetHeight, childView.measuredHeight + paddingTop + paddingBottom)
                }
            }
        }

        // Calculate width
        when (widthMode) {
            // AT_MOST shrinks to the content when it is smaller: a 500 px limit with a 300 px
            // target gives 300, while a 600 px target stays at 500.
            View.MeasureSpec.AT_MOST ->
                if (targetWidth < widthSize) {
                    widthSize = targetWidth
                }
            View.MeasureSpec.EXACTLY ->
                Unit
            // UNSPECIFIED takes the content size as is, while EXACTLY keeps the given size.
            View.MeasureSpec.UNSPECIFIED ->
                widthSize = targetWidth
            else ->
                widthSize = min(widthSize, targetWidth)
        }

        // Calculate height
        when (heightMode) {
            View.MeasureSpec.AT_MOST ->
                if (targetHeight < heightSize) {
                    heightSize = targetHeight
                }
            View.MeasureSpec.EXACTLY ->
                Unit
            View.MeasureSpec.UNSPECIFIED ->
                heightSize = targetHeight
            else ->
                heightSize = min(heightSize, targetHeight)
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    // Private helper methods

    private fun applyTextSizes(context: Context?, attrs: AttributeSet) {
        if (context != null) {
            // load custom attributes, fallback to default resources
            val typedArray = context.obtainStyledAttributes(attrs, sollatix.com.ndfilterexpert.R.styleable.ExpertResultView)
            // Falls back to the dimension resources when an attribute is absent; the typed array
            // is recycled right after both reads.
            labelTextSize = typedArray.getDimension(sollatix.com.ndfilterexpert.R.styleable.ExpertResultView_resultTextSize, resources.getDimension(R.dimen.text_size_calc_label))
            rangeLabelTextSize = typedArray.getDimension(sollatix.com.ndfilterexpert.R.styleable.ExpertResultView_resultRangeTextSize, resources.getDimension(R.dimen.text_size_calc_range_label))
            typedArray.recycle()
        }

        // apply text size; getDimension gives pixels
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize)
        valueHighRangeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rangeLabelTextSize)
        valueLowRangeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rangeLabelTextSize)
    }

    /**
     * Each format shifts the three unit labels down one step: days, hours, minutes; then hours,
     * minutes, seconds; then minutes, seconds, milliseconds.
     */
    private fun setLabelTexts(context: Context?, format: ResultFormat) {
        if (format == ResultFormat.DaysFormat) {
            leftLabelTextView.text = context?.getString(R.string.label_days)
            centerLabelTextView.text = context?.getString(R.string.label_hour)
            rightLabelTextView.text = context?.getString(R.string.label_min)
        } else if (format == ResultFormat.HoursFormat) {
            leftLabelTextView.text = context?.getString(R.string.label_hour)
            centerLabelTextView.text = context?.getString(R.string.label_min)
            rightLabelTextView.text = context?.getString(R.string.label_sek)
        } else if (format == ResultFormat.MinutesFormat) {
            leftLabelTextView.text = context?.getString(R.string.label_min)
            centerLabelTextView.text = context?.getString(R.string.label_sek)
            rightLabelTextView.text = context?.getString(R.string.label_millis)
        }
    }

    // Public calc result helper

    sealed class ResultFormat(val format: String) {
        /**
         * Days and hours share a two-digit pattern, while the minutes pattern pads its last field
         * to three digits, matching the milliseconds label.
         */
        object DaysFormat       : ResultFormat("%02d:%02d:%02d")
        object HoursFormat      : ResultFormat("%02d:%02d:%02d")
        object MinutesFormat    : ResultFormat("%02d:%02d:%03d")
    }

    /**
     * Takes a duration in seconds and checks over one day, then over one hour, else falls to
     * minutes. It sets labels, text, color and the visibility of labels and range views for the
     * chosen case.
     */
    fun showResult(duration: Double) {
        val context = context ?: return

        // Only the capped and the shortest results take the accent color.
        valueTextView.setTextColor(ContextCompat.getColor(context, R.color.textColor))

        if (duration.isOverOneDay()) { // DAYS FORMAT
            setLabelTexts(context, ResultFormat.DaysFormat)
            setTimeLabelVisibility(true)
            setRangeViewVisibility(false)

            if (duration.isOverFourDays()) {
                valueTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPinkAccentDark))
                // Above four days the text is capped at four days, 4 × 24 × 3600 = 345600 seconds,
                // formatted in days form after a greater-than sign.
                valueTextView.text = "> ${DurationFormatter.format(TimeFormatter.secondsToMillis(4.0 * 24.0 * 3600.0), ResultFormat.DaysFormat)}"
            } else {
                valueTextView.setTextColor(ContextCompat.getColor(context, R.color.textColor))
                valueTextView.text = DurationFormatter.format(TimeFormatter.secondsToMillis(duration), ResultFormat.DaysFormat)
            }

        } else if (duration.isOverOneHour()) { // HOURS FORMAT
            setLabelTexts(context, ResultFormat.HoursFormat)
            valueTextView.text = DurationFormatter.format(TimeFormatter.secondsToMillis(duration), ResultFormat.HoursFormat)
            setTimeLabelVisibility(true)
            setRangeViewVisibility(false)

        } else { // MINUTES FORMAT
            setLabelTexts(context, ResultFormat.MinutesFormat)

            // Sub-second results leave text, color and visibility to handleTermRangeState.
            if (duration.isUnderOneSecond()) {
                handleTermRangeState(context, duration)

            } else {
                setTimeLabelVisibility(true)
                setRangeViewVisibility(false)
                valueTextView.text = DurationFormatter.format(TimeFormatter.secondsToMillis(duration), ResultFormat.MinutesFormat)
            }
        }
    }

    /**
     * Only reached for durations under one second. With termsStateEnabled, the time labels are
     * hidden and the value becomes a placeholder string. Otherwise the minute format is shown.
     * Range views are set last in both cases.
     */
    private fun handleTermRangeState(context: Context?, duration: Double) {
        Log.d(logTag, "handleTermRangeState $duration")

        if (termsStateEnabled) {
            setTimeLabelVisibility(false)

            // Durations from 0.3 to 0.99 pass tenths: 0.5 gives (0.5 × 10).toInt() = 5.
            if (duration >= 0.3 && duration <= 0.99) {
                valueTextView.text = context?.getString(R.string.labelCountdownPlaceholderSeconds, (duration*10).toInt())

            } else {
                // Other short durations are shown as a reciprocal: 0.002 s gives 1 / 0.002 = 500,
                // and 0.25 gives 4.
                val seconds = 1 / duration
                Log.d(logTag, "handle term state for duration $duration : $seconds")

                // Reciprocals above 8000 are capped: 0.0001 s gives 10000, shown as 8000 in the
                // accent color. A zero duration gives Infinity and lands here too.
                if (seconds > 8000) {
                    context?.let { valueTextView.setTextColor(ContextCompat.getColor(it, R.color.colorPinkAccentDark)) }
                    valueTextView.text = context?.getString(R.string.labelCountdownPlaceholderLowRange, 8000)
                } else {
                    context?.let { valueTextView.setTextColor(ContextCompat.getColor(it, R.color.textColor)) }
                    valueTextView.text = context?.getString(R.string.labelCountdownPlaceholderSecond, seconds.toInt())
                }
            }

        } else {
            visible(leftLabelTextView)
            visible(rightLabelTextView)
            valueTextView.text = DurationFormatter.format(TimeFormatter.secondsToMillis(duration), ResultFormat.MinutesFormat)
        }

        if (termsStateEnabled && termsRangeEnabled) {
            setRangeViewVisibility(true)
            // The pair returned for the exposure time list and this duration fills the low view
            // with its first value and the high view with its second.
            val range = ExposureEstimator.neighbors(ExposureEstimator.exposureTimes(), duration)
            valueLowRangeTextView.text = range.first
            valueHighRangeTextView.text = range.second
        } else {
            setRangeViewVisibility(false)
        }
    }

}
