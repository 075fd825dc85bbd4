/*
 * Wraps a Runnable as a delayed coroutine event-loop task: the delay goes to the base, run
 * executes the task, and toString appends the task's text.
 */
package unnamed;

public final class ScheduledRunnable extends kotlinx.coroutines.EventLoopImplBase.DelayedTask {

    public final Runnable task;

    public ScheduledRunnable(Runnable task, long delayMillis) {
        super(delayMillis);
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        return super.toString() + this.task;
    }

}
