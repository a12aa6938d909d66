/*
 * Shows a countdown in a TextView while the countdown itself runs in a bound TimerService. The
 * view binds the service on attach and unbinds on detach. startTimer hands the service the length,
 * a 1000 ms interval and two callback objects. Ticks update remainingSeconds and the text and may
 * beep. Finishing vibrates, plays the ringtone, notifies the listener and resets to the full
 * length. The state field, RUNNING or STOPPED, guards against a double start and gates every sound
 * or vibration. Beep, vibrate and ringtone switches are read once at construction, so later
 * settings changes reach only newly created views.
 */
package sollatix.com.timerlibrary.view

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.IBinder
import android.os.RemoteException
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

import sollatix.com.timerlibrary.service.TimerService
import sollatix.com.timerlibrary.settings.SettingsFragment
import timer.PrefsHelper
import timer.TimeFormatter
import timer.TimerState
import timer.TonePlayer
import timer.VibrationHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class TimerServiceProgressView(context: Context, attributeSet: AttributeSet) : TextView(context, attributeSet) {

    private val tag = TimerServiceProgressView::class.java.simpleName
    /**
     * Set to RUNNING only by startTimer. stopTimer, pauseTimer and onDetachedFromWindow set it
     * back to STOPPED.
     */
    private var state: TimerState = TimerState.STOPPED

    // service
    private var isBound = false
    private val serviceConnection = TimerServiceConnection()
    /**
     * Only set in onServiceConnected. stopTimer and pauseTimer reach the service only once it is
     * connected.
     */
    private lateinit var boundTimer: TimerService

    // values
    private var remainingSeconds: Long = 0
    private var lengthSeconds: Long = 0
    /**
     * Chooses the long text format. It is computed from the full length, not the remaining time,
     * so a 3600 s timer keeps the long format below one hour.
     */
    private var isLongDuration = false
    private var beepEnabled: Boolean =
        PrefsHelper.getBoolean(context, SettingsFragment.PREF_KEY_BEEP_STATE, false)
    private var vibrateEnabled: Boolean =
        PrefsHelper.getBoolean(context, SettingsFragment.PREF_KEY_VIBRATE_STATE, false)
    private var ringtoneEnabled: Boolean =
        PrefsHelper.getBoolean(context, SettingsFragment.PREF_KEY_RINGTONE_STATE, false)

    // calls
    private var changeListener: TimerChangeListener? = null

    private inner class TimerServiceConnection: ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            isBound = false
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder must be TimerService.LocalBinder, otherwise the cast throws.
            val serviceBinder = binder as TimerService.LocalBinder
            boundTimer = serviceBinder.getService()
            isBound = true
        }
    }

    open fun setPendingServiceIntent(pIntent: PendingIntent) {
        // Ignored if the service has not connected yet.
        if (::boundTimer.isInitialized) boundTimer.setContentIntent(pIntent)
    }

    open fun setTimerChangeListener(listener: TimerChangeListener) {
        changeListener = listener
    }

    /**
     * remainingSeconds starts at the full length. For example, 5400 s is 3600 or more, so the long
     * format is used and 5,400,000 ms is shown.
     */
    open fun setTimerLength(seconds: Long) {
        lengthSeconds = seconds
        remainingSeconds = seconds
        isLongDuration = lengthSeconds >= 3600
        updateCountdownUI(lengthSeconds * 1000, isLongDuration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isBound){
            bindTimerService()
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. isBound becomes true before
     * onServiceConnected runs, so onAttachedToWindow and startTimer do not bind a second time
     * while waiting.
     */
    private fun bindTimerService() {
        val intent = Intent(context, TimerService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        isBound = true
    }

    fun updateCountdownUI(millis: Long, isLongDuration: Boolean) {
        // the text is set on the main thread
        GlobalScope.launch(Dispatchers.Main) {
            // TimeFormatter receives milliseconds. For example, setTimerLength(90) passes 90000
            // with the short format.
            text = TimeFormatter.formatDuration(
                millis,
                isLongDuration
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resetting to STOPPED keeps the RUNNING guard in startTimer from skipping a start after
        // the view is attached again.
        state =
            TimerState.STOPPED
        if (isBound) {
            context.unbindService(serviceConnection)
            isBound = false
        }
    }

    /**
     * Always restores the full length and fires onTimerReset, even when already stopped; the
     * service is told to cancel only once it is connected.
     */
    open fun stopTimer() {
        if (::boundTimer.isInitialized) boundTimer.cancelTimer()
        state =
            TimerState.STOPPED
        updateCountdownValues()
        changeListener?.onTimerReset()
    }

    private fun updateCountdownValues() {
        remainingSeconds = lengthSeconds
        isLongDuration = remainingSeconds >= 3600
        updateCountdownUI(remainingSeconds * 1000, isLongDuration)
    }

    private fun maybeBeep(seconds: Long) {
        // remainingSeconds comes from integer division, so a tick of 3999 ms gives 3 and beeps,
        // while 4000 ms gives 4 and does not.
        if (beepEnabled && state == TimerState.RUNNING && seconds <= 3) {
            // playTone is silent until the generator exists
            TonePlayer.getToneGenerator()
            TonePlayer.playTone(200)
        }
    }

    private fun playVibration() {
        if (vibrateEnabled && state == TimerState.RUNNING) {
            // The pattern string is read from preferences and parsed again on every call.
            val pattern = VibrationHelper.parsePattern(PrefsHelper.getVibratePattern(context))
            VibrationHelper.vibrate(context, pattern)
        }
    }

    private fun playRingtone() {
        if (ringtoneEnabled && state == TimerState.RUNNING) {
            context?.let { ctx ->
                PrefsHelper.getRingtoneSelection(ctx, "")?.let { ringtoneUrl ->
                    if (ringtoneUrl.isEmpty()) return
                    loadRingtone(ctx, ringtoneUrl)?.let {
                        try {
                            // A ringtone already playing is stopped instead of started.
                            if (it.isPlaying) it.stop()
                            else {
                                it.play()
                            }
                        } catch (ex: RemoteException) {
                            Log.i(tag, "RemoteException while stopping/starting ringtone")
                        } catch (ex: NullPointerException) {
                            Log.i(tag, "Nullpointer while trying to play ringtone")
                        }
                    }
                }
            }
        }
    }

    private fun loadRingtone(context: Context, uri: String): Ringtone? {
        try {
            val parsedUri = Uri.parse(uri)
            try {
                // Any exception from getRingtone is logged and falls through to the final return
                // null.
                return RingtoneManager.getRingtone(context, parsedUri)
            } catch (ex: Exception) {
                Log.i(tag, "Exception while loading ringtone")
            }
        } catch (ex: NullPointerException) { //url not parsable?
            Log.i(tag, "NPE while parsing ringtone url $uri")
            return null
        }

        return null
    }

    open fun startTimer() {
        // A second start while RUNNING is ignored, so the service never gets two countdowns from
        // this view.
        if (state == TimerState.RUNNING) return
        state = TimerState.RUNNING

        if (!isBound) bindTimerService()
        if (::boundTimer.isInitialized) {
            boundTimer.startTimer(lengthSeconds, 1000L, object : TickListener {
                override fun onTick(millis: Long) {
                    // Truncates, e.g. 2500 ms becomes 2 s.
                    remainingSeconds = millis / 1000
                    updateCountdownUI(millis, isLongDuration)
                    maybeBeep(remainingSeconds)
                }

                override fun onFinish() {
                    // Vibration and ringtone both check for RUNNING, so they must run before
                    // stopTimer sets STOPPED.
                    playVibration()
                    playRingtone()
                    changeListener?.onTimerFinished()
                    stopTimer()
                }
            }, object : CountdownCallback {
                override fun onCountdownStarted() {
                    changeListener?.onTimerStarted()
                }

                override fun onCountdownPaused() {
                    // pauseTimer also resets the text to the full length before the listener is
                    // told about the pause.
                    pauseTimer()
                    changeListener?.onTimerPaused()
                }
            })
        }
        changeListener?.onTimerResumed()
    }

    /**
     * Does nothing when already STOPPED. It stops the service countdown, then restores the full
     * length and shows it.
     */
    open fun pauseTimer() {
        if (state != TimerState.STOPPED) {
            if (::boundTimer.isInitialized) boundTimer.stopTimer()
            state = TimerState.STOPPED
            changeListener?.onTimerStopped()
            updateCountdownValues()
        }
    }

    /**
     * TimerServiceAnimationViewGroup implements this to start, pause and reset its animation.
     */
    interface TimerChangeListener {
        fun onTimerFinished()
        fun onTimerReset()
        fun onTimerStopped()
        fun onTimerPaused()
        fun onTimerResumed()
        fun onTimerStarted()
    }

    interface TickListener {
        fun onTick(millis: Long)
        fun onFinish()
    }

    interface CountdownCallback {
        fun onCountdownStarted()
        fun onCountdownPaused()
    }
}
