package cz.obrirel.sbrowser.location;

import android.os.Handler;
import android.os.Looper;

import cz.obrirel.sbrowser.logging.Timber;

public abstract class LocationTimeout {

    static final long LOCATION_UPDATE_TIMEOUT = 30000L;

    private Handler timeoutHandler = null;
    private Runnable timeoutCallback = null;

    public abstract void onTimedOut();

    /**
     * Looper.prepare throws when this thread already has a looper. That case is expected and only
     * logged. Handler() then binds to this thread's looper.
     */
    public void startTimeout() {
        // Make sure we have a Looper for this thread
        try {
            Looper.prepare();
        } catch (Exception e) {
            Timber.w(e);
        }

        // Create the timeout event and post
        timeoutHandler = new Handler();
        timeoutCallback = () -> LocationTimeout.this.runTimeout(LocationTimeout.this);
        // 30000 ms, so onTimedOut runs 30 s later unless stopTimeout comes first.
        timeoutHandler.postDelayed(timeoutCallback, LOCATION_UPDATE_TIMEOUT);
    }

    /**
     * Calling this before startTimeout or a second time only clears the fields.
     */
    public void stopTimeout() {
        // Remove the timeout from the message queue
        if (timeoutHandler != null && timeoutCallback != null) {
            timeoutHandler.removeCallbacks(timeoutCallback);
        }

        timeoutHandler = null;
        timeoutCallback = null;
    }

    /**
     * Fields are cleared so a later stopTimeout has nothing to remove.
     */
    private static void runTimeout(LocationTimeout instance) {
        instance.onTimedOut();

        // Release instances
        instance.timeoutHandler = null;
        instance.timeoutCallback = null;
    }

}
