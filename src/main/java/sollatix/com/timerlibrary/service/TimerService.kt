/*
 * Runs a countdown inside a bound service and mirrors it in an ongoing notification. A client
 * binds, gets the instance through LocalBinder and calls startTimer. That call records the
 * duration and callback, posts the first notification and starts a PreciseCountdown whose ticks
 * rewrite the notification and forward the remaining time to the TickListener. The notification's
 * Cancel or Restart button sends a broadcast with the package-specific action, and the receiver
 * registered in onCreate turns it into onCountdownPaused or onCountdownStarted on the stored
 * callback, leaving the reaction to the client. Unbinding removes the notification, rebinding
 * shows the full duration again, and onDestroy stops everything and unregisters the receiver.
 */
package sollatix.com.timerlibrary.service

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import sollatix.com.timerlibrary.view.TimerServiceProgressView
import lib.core.timer.R
import app.timer.PreciseCountdown
import timer.TimeFormatter

class TimerService : Service() {

    private var timer: PreciseCountdown? = null

    /**
     * Duration in seconds of the last started countdown, kept for the notification text on rebind.
     */
    private var totalTime: Long = 0

    /**
     * Callback from the latest startTimer; it is null before the first start, so broadcasts
     * received before then are ignored.
     */
    private var actionListener: TimerServiceProgressView.CountdownCallback? = null

    private var notificationManager: NotificationManager? = null

    /**
     * Optional tap target for the notification, set through setContentIntent and applied from the
     * next notification built.
     */
    private var contentIntent: PendingIntent? = null

    private val tag = TimerService::class.java.simpleName

    /**
     * One fixed id, so every notify replaces the same notification instead of adding another.
     */
    private val notificationId = 12345

    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        fun getService(): TimerService {
            return this@TimerService
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.getStringExtra("timer_action")
            // action is null when the extra is missing; Kotlin's nullable equals then returns
            // false for both checks, and the broadcast is ignored.
            if (action.equals("restart_timer")) {
                actionListener?.onCountdownStarted()
            } else if (action.equals("stop_timer")) {
                actionListener?.onCountdownPaused()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The filter uses the same action string that createActionIntent builds, which is how the
        // notification buttons reach this receiver.
        registerReceiver(receiver, IntentFilter("$packageName.timer_action"))
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onRebind(intent: Intent?) {
        // Shows the full configured duration, since only totalTime is kept; for example, totalTime
        // 5400 becomes 5,400,000 ms with the hours flag set.
        updateNotification(getString(R.string.notification_timer_message, TimeFormatter.formatDuration(totalTime * 1000, totalTime >= 3600)), true)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        notificationManager?.cancel(notificationId)

        // Returning true makes the system call onRebind when a client binds again.
        return true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        cancelNotification()
        cancelTimer()

        unregisterReceiver(receiver)

        super.onDestroy()
    }

    fun startTimer(
        maxTimerCount: Long,
        stepTimerCount: Long,
        tickListener: TimerServiceProgressView.TickListener,
        countdownCallback: TimerServiceProgressView.CountdownCallback
    ) {
        // Example: maxTimerCount 90 gives 90000 ms, formatted without hours; 3600 or more turns
        // the hours flag on for the whole run, including later ticks under an hour.
        val maxMills = maxTimerCount * 1000

        updateNotification(
            getString(R.string.notification_timer_message, TimeFormatter.formatDuration(maxMills, maxTimerCount >= 3600)),
            true
        )

        totalTime = maxTimerCount
        actionListener = countdownCallback

        timer = object : PreciseCountdown(maxMills, stepTimerCount, 0) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d(tag, "Timer tick: $millisUntilFinished")

                updateNotification(
                    getString(
                        R.string.notification_timer_message,
                        TimeFormatter.formatDuration(millisUntilFinished, maxTimerCount >= 3600)
                    ), true
                )
                tickListener.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                Log.d(tag, "Timer finished")

                // Finishing switches the button to Restart, whose broadcast later reaches
                // onCountdownStarted.
                updateNotification(getString(R.string.notification_timer_finish_message), false)
                cancelTimer()

                tickListener.onFinish()
            }
        }
        timer?.start()
    }

    /**
     * Leaves the notification in place; stopTimer also removes it.
     */
    fun cancelTimer() {
        timer?.stop()
        timer?.cancel()
    }

    fun stopTimer() {
        cancelNotification()
        cancelTimer()
    }

    fun cancelNotification() {
        notificationManager?.cancel(notificationId)
    }

    private fun updateNotification(message: String, isTicking: Boolean) {
        notificationManager?.notify(
            notificationId,
            buildNotification(message, isTicking).build()
        )
    }

    @Suppress("DEPRECATION")
    private fun buildNotification(
        message: String,
        isTicking: Boolean
    ): NotificationCompat.Builder {
        // Channels exist only from API 26, so only then is the Timer channel created and its id
        // given to the builder.
        var channelId = ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "Timer"
            // Runs on every build; creating a channel again with an existing id does not add a
            // second channel.
            createChannel(this, channelId, "Timer Channel")
        }

        // Instantiate a Builder object.
        val builder = NotificationCompat.Builder(this, channelId)

        // Set the notification content.
        builder
            .setOngoing(true)
            .setAutoCancel(false)
            .setSmallIcon(R.drawable.ic_timer_notification_icon)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setContentText(message)

        // A ticking timer offers Cancel, which broadcasts stop_timer; a finished one offers
        // Restart, which broadcasts restart_timer.
        if (isTicking) {
            builder.addAction(
                R.drawable.ic_timer_notification_cancel,
                getString(R.string.notification_timer_cancel),
                createActionIntent(isTicking)
            )
        } else {
            builder.addAction(
                R.drawable.ic_timer_notification_restart,
                getString(R.string.notification_timer_restart),
                createActionIntent(isTicking)
            )
        }

        contentIntent?.let {
            builder.setContentIntent(it)
        }


        return builder
    }

    private fun createActionIntent(forStop: Boolean): PendingIntent {
        val resultIntent = Intent("$packageName.timer_action")

        if (forStop) {
            resultIntent.putExtra("timer_action", "stop_timer")
        } else {
            resultIntent.putExtra("timer_action", "restart_timer")
        }

        // The fixed request code 1 and the shared action make both buttons map to one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extra, so the button built last
        // decides what the broadcast carries.
        return PendingIntent.getBroadcast(
            this,
            1,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun setContentIntent(contentIntent: PendingIntent?) {
        this.contentIntent = contentIntent
    }

    @TargetApi(26)
    private fun createChannel(
        context: Context,
        channelId: String,
        channelName: String
    ): String {
        val notificationChannel = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_LOW
        )
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationService =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationService.createNotificationChannel(notificationChannel)
        return channelId
    }
}
