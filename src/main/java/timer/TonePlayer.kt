/*
 * Keeps one shared ToneGenerator on the alarm stream at full volume. getToneGenerator creates it
 * on first call. playTone uses it only if it already exists, so getToneGenerator must run first or
 * nothing sounds. releaseToneGenerator frees it and clears the reference, so the next get builds a
 * new one.
 */
package timer

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

class TonePlayer {

  companion object {
    private var toneGenerator: ToneGenerator? = null

    fun getToneGenerator(): ToneGenerator? {
      if (toneGenerator == null) {
        toneGenerator = ToneGenerator(AudioManager.STREAM_ALARM,
                ToneGenerator.MAX_VOLUME)
      }
      return toneGenerator
    }

    fun playTone(tone: Int) {
      // tone is used as the tone's duration in milliseconds.
      toneGenerator?.startTone(ToneGenerator.TONE_DTMF_S, tone)

      // no-op callback posted shortly after the tone has ended
      val singleUpdate = SilentRunnable()

      // The delay is the tone length plus 50 ms; a tone of 200 posts after 250 ms.
      Handler(Looper.getMainLooper()).postDelayed(singleUpdate, 50 + tone.toLong())
    }

    private class SilentRunnable : Runnable {
      override fun run() {}
    }

    fun releaseToneGenerator() {
      toneGenerator?.release()
      toneGenerator = null
    }
  }
}
