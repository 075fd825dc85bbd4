/*
 * Sends runnables to a LoopScheduler and tracks each one in one of two disposable groups that
 * share a parent, so a single dispose reaches both. After disposal, scheduling calls return the
 * empty disposable.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class ScheduleWorker extends TaskWorker {
  public final DisposableList tasks;
  public final DisposableList immediateTasks;
  public final DisposableSet timedTasks;

  public volatile boolean disposed;

  public ScheduleWorker(LoopScheduler actionScheduler) {
    this.scheduler = actionScheduler;
    this.immediateTasks = new DisposableList();
    this.timedTasks = new DisposableSet();
    this.tasks = new DisposableList();
    // Both child groups are nested in tasks, so disposing tasks reaches immediate and timed work
    // alike.
    this.tasks.add(immediateTasks);
    this.tasks.add(timedTasks);
  }

  @Override
  public final Disposable schedule(Runnable run) {
    if (disposed) {
      return EmptyDisposable.INSTANCE;
    }
    // Immediate work uses the same scheduler path with zero delay but is tracked in its own group.
    return scheduler.scheduleTask(run, 0L, TimeUnit.MILLISECONDS, immediateTasks);
  }

  @Override
  public final Disposable schedule(Runnable run, long delayTime, TimeUnit unit) {
    if (disposed) {
      return EmptyDisposable.INSTANCE;
    }
    return scheduler.scheduleTask(run, delayTime, unit, timedTasks);
  }

  @Override
  public final void dispose() {
    // The check makes repeated dispose calls do nothing after the first one.
    if (!disposed) {
      disposed = true;
      tasks.dispose();
    }
  }

  @Override
  public final boolean isDisposed() {
    return disposed;
  }

  public final LoopScheduler scheduler;
}
