/*
 * Holds a session controller, a handler on the main looper and a hide task; cancelHide removes any
 * pending run of that task from the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SessionTransitionController {
    public static final Logger3 logger = new Logger3("SessionTransController", null);
    public final SessionController controller;
    public final MainHandler handler;
    public final ClearTask hideRunnable;
    public SessionState transitionTask;
    public boolean started;
    /**
     * Each single call on the set is synchronized, but iterating over it still needs a manual lock
     * on the set.
     */
    public final Set listeners = Collections.synchronizedSet(new HashSet<>());

    public SessionTransitionController(SessionController sessionController) {
        this.controller = sessionController;
        this.handler = new MainHandler(Looper.getMainLooper(), 5);
        this.hideRunnable = new ClearTask(this, 0);
    }

    /**
     * Both references pass through Preconditions2.h before removeCallbacks drops every queued
     * posting of hideRunnable.
     */
    public final void cancelHide() {
        Handler handler = this.handler;
        Preconditions2.h(handler);
        ClearTask clearTask = this.hideRunnable;
        Preconditions2.h(clearTask);
        handler.removeCallbacks(clearTask);
    }
}
