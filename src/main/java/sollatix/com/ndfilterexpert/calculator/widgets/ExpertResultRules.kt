/*
 * Decides how a result in seconds is shown and turns milliseconds into text. The thresholds are
 * strict: exactly 3600 s is not over one hour, and exactly 1 s is not under one second.
 */
package sollatix.com.ndfilterexpert.calculator.widgets

import sollatix.com.ndfilterexpert.calc.TimeFormatter
import java.util.concurrent.TimeUnit

/*
 * The thresholds ExpertResultView picks its format by, for a duration in seconds, and the helpers
 * it shows the result with.
 */

/** Over one day: days, hours and minutes. */
fun Double.isOverOneDay(): Boolean = this > 24.0 * 3600.0

/** Over four days the result shows capped at four days. */
fun Double.isOverFourDays(): Boolean = this > 4.0 * 24.0 * 3600.0

/** Over one hour: hours, minutes and seconds. */
fun Double.isOverOneHour(): Boolean = this > 3600.0

/** Under one second: shown as a fraction of a second, as the calculator does. */
fun Double.isUnderOneSecond(): Boolean = this < 1.0

object DurationFormatter {
    /** The days format has no calc counterpart; the others are TimeFormatter's. */
    fun format(millis: Long, format: ExpertResultView.ResultFormat): String = when (format) {
        // Whole days, then the hours and minutes left over: 90,061,000 ms gives 1 day, 25 % 24 = 1
        // hour and 1501 % 60 = 1 minute, and the seconds are dropped.
        ExpertResultView.ResultFormat.DaysFormat -> String.format(format.format,
            TimeUnit.MILLISECONDS.toDays(millis), TimeUnit.MILLISECONDS.toHours(millis) % 24,
            TimeUnit.MILLISECONDS.toMinutes(millis) % 60)
        ExpertResultView.ResultFormat.HoursFormat -> TimeFormatter.formatDuration(millis, false)
        ExpertResultView.ResultFormat.MinutesFormat -> TimeFormatter.formatDuration(millis, true)
    }
}
