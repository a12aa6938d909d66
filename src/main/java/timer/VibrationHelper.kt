/*
 * Turns a space-separated text pattern into millisecond timings and plays it once on the system
 * vibrator, choosing the API by platform version.
 */
package timer

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationHelper {
  companion object {
    /**
     * Parses a space-separated vibration pattern.
     */
    fun parsePattern(raw: String): LongArray {
      val trimmed = raw.trim()
      return if (trimmed.contains(" ")) {
        // Dropping empty pieces tolerates repeated spaces, so "0  200 100" gives [0, 200, 100]; a
        // non-numeric piece throws NumberFormatException.
        trimmed.split(" ").filter { it.isNotEmpty() }.map { it.toLong() }.toLongArray()
      } else {
        // A single number becomes a one-element pattern; empty text throws NumberFormatException.
        longArrayOf(trimmed.toLong())
      }
    }

    fun vibrate(activity: Context, pattern: LongArray) {
      (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // A repeat index of -1 plays the pattern once. The first timing is the delay before
          // vibration starts.
          vibrate(VibrationEffect.createWaveform(pattern, -1))
        } else {
          //deprecated in API 26
          vibrate(pattern, -1)
        }
      }
    }
  }
}
