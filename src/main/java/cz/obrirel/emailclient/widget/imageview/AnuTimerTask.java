package cz.obrirel.emailclient.widget.imageview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AnuTimerTask is interface to more precise time of tasks.
 * We don't want to doodle with time, we want to get time
 */
public abstract class AnuTimerTask {

    public static final int INFINITE_COUNTDOWN = -1;
    /**
     * Countdown for this task. If INFINITE_COUNTDOWN then countdown goes forever and never finishes.
     */
    private long mCountDown;

    /**
     * Interval in millis between running of periodic task
     */
    private long mInterval;

    /**
     * Timer for this task
     */
    private Timer mTimer;

    private long mStartTime;

    private TimerHandler mTimerHandler;

    private TimerTaskImpl mTimerTask;

    /**
     * Default constructor.
     *
     * @param countdown Length of countdown
     * @param interval  Interval between single tick
     */
    public AnuTimerTask(long countdown, long interval) {
        mCountDown = countdown;
        mInterval = interval;
        mTimer = new Timer();
        // The handler binds to the Looper of the constructing thread, so onTick and onFinish run
        // on that thread and it must have a Looper.
        mTimerHandler = new TimerHandler(this);
    }

    /**
     * Called periodically based on interval set in constructor
     *
     * @param timeElapsed Time elapsed from start, or time remaining when counting down.
     */
    public abstract void onTick(long timeElapsed);

    /**
     * Called when countdown if finished
     */
    public abstract void onFinish();

    /**
     * Starts this task as periodic. You can stop it any time you want using stop() method.
     */
    public void start() {
        mStartTime = System.currentTimeMillis();
        mTimerTask = new TimerTaskImpl();
        // The first tick comes one interval after start, not immediately.
        mTimer.schedule(mTimerTask, mInterval, mInterval);
    }

    /**
     * Stops this task if it's running.
     */
    public void stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    public class TimerTaskImpl extends TimerTask {

        private Object mLock = new Object();

        private boolean mCanceled;

        private TimerTaskImpl() {
        }

        @Override
        public boolean cancel() {
            // Setting the flag under the same lock as run means no new message is posted once
            // cancel has returned.
            synchronized (mLock) {
                mCanceled = true;
            }

            return super.cancel();
        }

        @Override
        public void run() {
            synchronized (mLock) {
                if (!mCanceled) {
                    Message message = mTimerHandler.obtainMessage();
                    mTimerHandler.sendMessage(message);
                }
            }
        }

    }

    /**
     * Handler used for processing
     */
    public static class TimerHandler extends Handler {

        private WeakReference<AnuTimerTask> mTask;

        public TimerHandler(AnuTimerTask task) {
            //avoid cycling
            mTask = new WeakReference<>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            AnuTimerTask task = mTask.get();

            // The handler holds the task only weakly, so ticks after the task is collected are
            // dropped.
            if (task == null) {
                return;
            }

            long time = System.currentTimeMillis();
            long timeElapsed = time - task.mStartTime;

            //if it's not infinite countdown, finish once the countdown has elapsed
            if (task.mCountDown != INFINITE_COUNTDOWN) {
                if (timeElapsed >= task.mCountDown) {
                    // Cancelling stops further ticks, while the Timer itself stays alive so start
                    // can schedule again.
                    task.stop();
                    task.onFinish();
                } else {
                    // Passes the time remaining, e.g. a countdown of 5000 with 1200 elapsed gives
                    // 3800.
                    task.onTick(task.mCountDown - timeElapsed);
                }
            } else {
                task.onTick(timeElapsed);
            }

        }

    }

}
