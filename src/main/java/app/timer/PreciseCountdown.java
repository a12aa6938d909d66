/*
 * Counts down a fixed duration on a daemon Timer thread, calling onTick with the time left each
 * period and onFinish once it runs out. The constructor builds a single task and start schedules
 * it at a fixed rate. The task measures elapsed time from scheduled execution times, not from the
 * clock.
 */
package app.timer;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PreciseCountdown extends Timer {

    private long lastTickTime = -1L;
    private boolean paused = false;

    private long delayMillis;
    private long periodMillis;

    private TimerTask task;

    public PreciseCountdown(final long durationMillis, final long periodMillis, final long delayMillis) {
        // true makes the timer thread a daemon, so it won't keep the JVM running.
        super("PreciseCountdown", true);

        this.delayMillis = delayMillis;
        this.periodMillis = periodMillis;

        this.task = this.createTask(durationMillis);
    }

    public void start() {
        this.scheduleAtFixedRate(this.task, delayMillis, periodMillis);
    }

    private TimerTask createTask(final long durationMillis) {
        return new TimerTask() {

            @Override
            public void run() {

                long millis;
                // 剛開始便時候
                if (lastTickTime < 0 || paused) {
                    lastTickTime = scheduledExecutionTime();
                    millis = durationMillis;
                    paused = false;
                } else {
                    // With a duration of 10000 and a period of 1000, the tick 3000 ms after the
                    // first gives 7000; the tick at 10000 ms gives 0 and finishes.
                    millis = durationMillis - (scheduledExecutionTime() - lastTickTime);
                    if (millis <= 0) {
                        // This is the task's own cancel, which stops further runs of the task; the
                        // Timer itself stays alive.
                        cancel();
                        lastTickTime = -1;
                        onFinish();
                        return;
                    }
                }
                onTick(millis);
            }

        };
    }

    public void stop() {
        this.cancel();
        this.purge();
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

}
