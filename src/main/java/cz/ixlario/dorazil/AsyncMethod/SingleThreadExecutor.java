package cz.ixlario.dorazil.AsyncMethod;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class creating and managing another thread, which can exist (except of problems) during whole time of device cycle.
 * Therefore it's possible to call request in this thread in order, they have been called from the main code. 
 */
public class SingleThreadExecutor
{
	private ExecutorService executorService;
	
	/**
	 * Private constructor of singleton's SingleThreadExecutor class
	 */
	private SingleThreadExecutor() {
		// One worker thread, so tasks run one at a time in submit order.
		executorService = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Instance of SingleThreadExecutor singleton class.
	 */
	private static SingleThreadExecutor executor;
	
	/**
	 * Get singleton's instance of SingleThreadExecutor.
	 * @return Instance of SingleThreadExecutor singleton.
	 */
	public static SingleThreadExecutor getInstance() {
		if (executor == null) {
			executor = new SingleThreadExecutor();
		}
		return executor;
	}
	
	/**
	 * Shutdown singleton SingleThreadExecutor.
	 */
	public static void removeInstance() {
		// shutdown still lets tasks already queued run. The next getInstance creates a new
		// executor and thread.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
	
	/**
	 * Put given {@link Runnable} into queue to be executed
	 * @param runnable {@link Runnable} to be executed in the manager's thread.
	 */
	public void enqueue(Runnable runnable) {
		// submit keeps any exception from the runnable inside the returned Future, which is
		// discarded here. MethodInvocationTask catches its own exceptions.
		executorService.submit(runnable);
	}
	
	/**
	 * Stops the managing thread.
	 * 
	 * After calling this method all future calls to {@link #enqueue(Runnable)} of this instance would result into {@link java.util.concurrent.RejectedExecutionException}
	 */
	public void shutdown() {
		executorService.shutdown();
	}
}
