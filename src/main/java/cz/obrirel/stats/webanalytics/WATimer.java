/*
 * Runs two one-shot delays, 15 s and 5 min, each on its own java.util.Timer thread, and calls the
 * listener's matching method when one elapses. start arms both timers, resetSmall and resetBig
 * restart one from zero, stopSmall and stopBig cancel one, and stop cancels both. All public
 * methods are synchronized, and whether the pair counts as running depends only on smallTimer
 * being non-null.
 */
package cz.obrirel.stats.webanalytics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Třída, která řídí dva timery (small a big) a hlásí jejich vypršení listeneru.
 */

class WATimer {

    /**
     * The delays are in milliseconds: 15000 ms is 15 s and 300000 ms is 5 min.
     */
    private static final long SMALL_DELAY = 15000;
    private static final long BIG_DELAY = 300000;

    private TimerListener listener = null;
    private Timer smallTimer = null;
    private Timer bigTimer = null;

    public WATimer(TimerListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (isRunning()) return;
        startSmallTimer();
        startBigTimer();
    }

    public synchronized void stop() {
        if (!isRunning()) return;
        cancelSmallTimer();
        cancelBigTimer();

        smallTimer = null;
        bigTimer = null;
    }

    public synchronized void resetSmall() {
        if (!isRunning()) return;
        cancelSmallTimer();
        startSmallTimer();
    }

    public synchronized void resetBig() {
        if (!isRunning()) return;
        cancelBigTimer();
        startBigTimer();
    }

    public synchronized void stopSmall() {
        if (!isRunning()) return;
        cancelSmallTimer();
    }

    public synchronized void stopBig() {
        if (!isRunning()) return;
        cancelBigTimer();
    }

    private boolean isRunning() {
        // stopSmall keeps the cancelled Timer in the field, so this still reports true and
        // resetSmall can rearm it; only stop clears the field.
        return smallTimer != null;
    }

    private void startSmallTimer() {
        // A cancelled Timer cannot be rescheduled, so every start or reset creates a new Timer
        // with its own thread.
        smallTimer = new Timer();
        smallTimer.schedule(createSmallTimerTask(), SMALL_DELAY);
    }

    private void startBigTimer() {
        bigTimer = new Timer();
        bigTimer.schedule(createBigTimerTask(), BIG_DELAY);
    }

    private void cancelSmallTimer() {
        smallTimer.cancel();
        smallTimer.purge();
    }

    private void cancelBigTimer() {
        bigTimer.cancel();
        bigTimer.purge();
    }

    private TimerTask createSmallTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread rather than the caller's, so the listener must
                // handle that thread itself.
                if (listener != null) {
                    listener.onSmallTimerElapsed();
                }
            }
        };
    }

    private TimerTask createBigTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBigTimerElapsed();
                }
            }
        };
    }

    public interface TimerListener {
        void onSmallTimerElapsed();
        void onBigTimerElapsed();
    }

}
