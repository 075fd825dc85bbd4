/*
 * Runs one of two actions against a camera session and reports the outcome through a completer.
 * Mode 0 starts a release: it creates the release future if there is none, moves the session
 * toward closing according to its current state, and attaches the completer to that future. Any
 * other mode completes the completer with whether the key of the session's current configuration
 * is in the registry, or false when there is no configuration.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskCompletionRunnable implements Runnable {
    public final int mode;
    public final CameraSessionImpl task;
    public final CompleterState callback;

    public TaskCompletionRunnable(CameraSessionImpl task, CompleterState callback, int mode) {
        this.mode = mode;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                CameraSessionImpl session = this.task;
                CompleterState completer = this.callback;
                // The release future is created only once, and later runs reuse it. A session
                // whose internal state is 1 gets an already completed result instead of a task.
                PendingResult pending = session.releaseFuture;
                if (pending == null) {
                    if (session.internalState != 1) {
                        session.releaseFuture = FutureBuilder.create(new CameraSessionTask(session, 3));
                    } else {
                        session.releaseFuture = ImmediateResults.DONE;
                    }
                }
                PendingResult releaseResult = session.releaseFuture;
                boolean finishNow = false;
                // Branches on the index that stateIndex derives from the internal state, not on
                // the raw state value.
                switch (StringBuilderHelper.stateIndex(session.internalState)) {
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Closing can finish now if the device callback is ready, or if a reopen
                        // task is pending and has not been cancelled.
                        if (!session.deviceCallback.isReady()) {
                            KeyBuilder builder = (KeyBuilder) session.reopenScheduler.pendingTask;
                            if (builder != null && !((AtomicBoolean) builder.cancelled).get()) {
                                finishNow = true;
                            }
                        } else {
                            finishNow = true;
                        }
                        // Any scheduled reopen is cancelled before the state changes to 2,
                        // whichever way the close goes.
                        session.reopenScheduler.cancel();
                        session.setState(2);
                        if (finishNow) {
                            // finishClose requires that no sessions are still closing, and the
                            // check enforces this first.
                            StateChecks.check(null, session.closingSessions.isEmpty());
                            session.finishClose();
                            break;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // These states must have no pending open. A pending open makes the check
                        // fail before any state change.
                        if (session.pendingOpen == null) {
                            finishNow = true;
                        }
                        StateChecks.check(null, finishNow);
                        session.setState(2);
                        StateChecks.check(null, session.closingSessions.isEmpty());
                        session.finishClose();
                        break;
                    case 9:
                    case 10:
                        session.setState(2);
                        // In these states the session moves to state 2 and is released at once.
                        session.releaseNow();
                        break;
                    default:
                        session.toString();
                        break;
                }
                // The completer is tied to the release future in every state, including those with
                // no transition.
                FutureUtils.addCallback(releaseResult, completer);
                return;
            }
            default: {
                CameraSessionImpl session = this.task;
                CompleterState completer = this.callback;
                SessionSpec spec = session.sessionConfig;
                // Completes with false when no session configuration is set.
                completer.set(spec == null ? false : session.registry.contains(CameraSessionImpl.keyOf(spec)));
                return;
            }
        }
    }
}
