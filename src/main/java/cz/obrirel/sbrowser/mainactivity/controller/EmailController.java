/*
 * Activity lifecycle controller that runs updateEmailIndicator every five minutes while the
 * activity is started. onStart queues a Runnable that reposts itself on a Handler, and onStop
 * removes it, so no updates run while stopped. onDestroy drops the weak activity context and
 * cancels any email indicator coroutine Jobs still held. ClearEmailIndicatorRequestListener clears
 * the stored request through the static clearEmailIndicatorRequest.
 */
package cz.obrirel.sbrowser.mainactivity.controller;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public class EmailController extends BaseActivityController {

    /**
     * 1000 ms × 60 × 5 = 300000 ms, five minutes between updates; the first update also waits one
     * full interval after onStart.
     */
    private static final long EMAIL_INDICATOR_UPDATE_INTERVAL = 1000 * 60 * 5;

    /**
     * Built with the no-argument constructor, it posts to the looper of the thread that creates
     * the controller.
     */
    private final Handler periodicEmailIndicatorUpdateHandler = new Handler();

    private Job emailIndicatorRequest = null;

    private Job mobileEmailIndicatorRequest = null;

    private NotificationPreferenceManager manager;

    private PersistentConfig config;

    /**
     * Weak, so the controller does not keep the activity alive; onCreate must run before
     * onDestroy, which dereferences it.
     */
    private WeakReference<Context> activityContextReference;

    private final Runnable periodicEmailIndicatorUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmailIndicator();
            periodicEmailIndicatorUpdateHandler.postDelayed(periodicEmailIndicatorUpdateRunnable, EMAIL_INDICATOR_UPDATE_INTERVAL);
        }
    };

    public static void clearEmailIndicatorRequest(EmailController controller) {
        controller.emailIndicatorRequest = null;
    }

    private void startPeriodicEmailIndicatorUpdate() {
        // Removing first keeps repeated onStart calls from queueing two chains of the runnable.
        stopPeriodicEmailIndicatorUpdate();
        periodicEmailIndicatorUpdateHandler.postDelayed(periodicEmailIndicatorUpdateRunnable, EMAIL_INDICATOR_UPDATE_INTERVAL);
    }

    private void stopPeriodicEmailIndicatorUpdate() {
        periodicEmailIndicatorUpdateHandler.removeCallbacks(periodicEmailIndicatorUpdateRunnable);
    }

    public void updateEmailIndicator() {
    }

    @Override
    public void onCreate(@NonNull Context context) {
        activityContextReference = new WeakReference<>(context);
        manager = new NotificationPreferenceManager(context);
    }

    @Override
    public void onStart() {
        startPeriodicEmailIndicatorUpdate();
    }

    @Override
    public void onStop() {
        stopPeriodicEmailIndicatorUpdate();
    }

    @Override
    public void onDestroy() {
        activityContextReference.clear();
        if (emailIndicatorRequest != null) {
            emailIndicatorRequest.cancel((CancellationException) null);
            emailIndicatorRequest = null;
        }

        if (mobileEmailIndicatorRequest != null) {
            mobileEmailIndicatorRequest.cancel((CancellationException) null);
            mobileEmailIndicatorRequest = null;
        }
    }
}
