/*
 * Exposes a ThreadPoolExecutor as an ExecutorService that is also AutoCloseable. Every submission,
 * invocation, shutdown and query call goes to the wrapped pool unchanged. Only close adds
 * behaviour: it shuts the pool down and blocks until it terminates, which makes the wrapper usable
 * in try-with-resources.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService, AutoCloseable {
   /**
    * Ten seconds expressed in milliseconds, which is 10000.
    */
   public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10L);
   public static volatile int counter;
   public final ThreadPoolExecutor executor;

   public DelegatingExecutorService(ThreadPoolExecutor executor) {
      this.executor = executor;
   }

   @Override
   public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
      return this.executor.awaitTermination(timeout, unit);
   }

   // Waits until terminated; the first interrupt forces shutdownNow and the interrupt flag is restored at the end.
   @Override
   public final void close() {
      // The common pool must never be shut down; a DelegatingExecutorService is never that
      // ForkJoinPool instance, so the body runs for every instance.
      if ((ExecutorService)this != ForkJoinPool.commonPool()) {
         ThreadPoolExecutor executor = this.executor;
         // A pool that has already terminated makes close return at once, without calling shutdown
         // again.
         boolean terminated = executor.isTerminated();
         if (!terminated) {
            // Orderly shutdown comes first: tasks already queued still run, and new ones are
            // rejected.
            this.shutdown();
            boolean interrupted = false;
            while (!terminated) {
               try {
                  // Waits in one-day slices and loops until termination, so close blocks for as
                  // long as any task keeps running.
                  terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
               } catch (InterruptedException e) {
                  // Interrupts after the first are absorbed, so the wait keeps going instead of
                  // returning before the pool has terminated.
                  if (!interrupted) {
                     this.shutdownNow();
                     interrupted = true;
                  }
               }
            }
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   @Override
   public final void execute(Runnable command) {
      this.executor.execute(command);
   }

   @Override
   public final List invokeAll(Collection tasks) throws InterruptedException {
      return this.executor.invokeAll(tasks);
   }

   @Override
   public final Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
      return this.executor.invokeAny(tasks);
   }

   @Override
   public final boolean isShutdown() {
      return this.executor.isShutdown();
   }

   @Override
   public final boolean isTerminated() {
      return this.executor.isTerminated();
   }

   @Override
   public final void shutdown() {
      this.executor.shutdown();
   }

   @Override
   public final List shutdownNow() {
      return this.executor.shutdownNow();
   }

   @Override
   public final Future submit(Runnable task) {
      return this.executor.submit(task);
   }

   @Override
   public final String toString() {
      return this.executor.toString();
   }

   @Override
   public final List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
      return this.executor.invokeAll(tasks, timeout, unit);
   }

   @Override
   public final Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.executor.invokeAny(tasks, timeout, unit);
   }

   @Override
   public final Future submit(Runnable task, Object result) {
      return this.executor.submit(task, result);
   }

   @Override
   public final Future submit(Callable task) {
      return this.executor.submit(task);
   }
}
