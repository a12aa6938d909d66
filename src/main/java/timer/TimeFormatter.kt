/*
 * Turns a millisecond duration into a zero-padded clock string, with or without an hours field.
 */
package timer

import java.util.concurrent.TimeUnit

/**
 * Formats durations given in milliseconds.
 */
class TimeFormatter {

  companion object {
    fun formatDuration(millis: Long, showHours: Boolean): String {
      val hours = TimeUnit.MILLISECONDS.toHours(millis)
      // Without showHours the hours are dropped, not folded into minutes. For example, 3,723,000
      // ms gives "01:02:03" with hours and "02:03" without.
      val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
      val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
      val format = if (showHours) "%02d:%02d:%02d" else "%02d:%02d"

      return if (showHours) String.format(format, hours, minutes, seconds) else String.format(format, minutes, seconds)
    }

  }
}
