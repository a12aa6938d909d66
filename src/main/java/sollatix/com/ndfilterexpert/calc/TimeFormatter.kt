/*
 * Converts durations in milliseconds into clock-style strings and formats timestamps with a date
 * pattern. Every formatter splits the total with TimeUnit, then keeps the remainder for each
 * smaller unit.
 */
package sollatix.com.ndfilterexpert.calc

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class TimeFormatter {
    companion object {
        private val TAG = TimeFormatter::class.simpleName

        fun secondsToMillis(seconds: Double): Long {
            // Truncates toward zero, so 2.5 s gives 2500 and 0.0009 s gives 0.
            return (seconds * 1000.0).toLong()
        }

        /**
         * For 3723456 ms this gives "01:02:03", or "02:03:456" with millisecs, which drops the
         * hours. Hours are not wrapped, so they can exceed two digits.
         */
        fun formatDuration(millis: Long, millisecs: Boolean = false): String {
            val hours = TimeUnit.MILLISECONDS.toHours(millis)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
            val milliseconds = TimeUnit.MILLISECONDS.toMillis(millis) % 1000
            return if (millisecs) {
                String.format("%02d:%02d:%03d", minutes, seconds, milliseconds)
            } else {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }
        }

        /**
         * For 3723456 ms this gives "01:02:03:456".
         */
        fun formatDurationMillis(millis: Long): String {
            val hours = TimeUnit.MILLISECONDS.toHours(millis)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
            val milliseconds = TimeUnit.MILLISECONDS.toMillis(millis) % 1000
            return String.format("%02d:%02d:%02d:%03d", hours, minutes, seconds, milliseconds)
        }

        fun formatDate(locale: Locale, timestamp: Long, format: String): String {
            val cal = Calendar.getInstance(Locale.ENGLISH)
            cal.timeInMillis = timestamp
            val sdf = SimpleDateFormat(format, locale)
            // The pattern is applied with the given locale, which sets month and day names.
            return sdf.format(timestamp)
        }

    }
}
