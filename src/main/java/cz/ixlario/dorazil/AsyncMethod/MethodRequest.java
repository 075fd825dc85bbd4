package cz.ixlario.dorazil.AsyncMethod;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Class representing method which's returned result logicly belongs into Android app, so it's expedient to call the method ones in thread which handler might be obtained
 *
 * @param <T> Type of object returned from the called method
 */
public class MethodRequest<T> {
	private String className;
	private String methodName;
	private Object[] args;

	private Object instance;
	private Class<?>[] argsClass;

	/**
	 * volatile, so a cancel() from one thread is seen by the worker and handler threads that check
	 * it.
	 */
	private volatile boolean isCancelled;

	/**
	 * Create new instance of request ready to run <br>
	 * 
	 * As there is no connection with Android app yet, you can freely save created {@link MethodRequest} into a list to run it later.
	 *
	 * @param className Name of the class which method is going to be called
	 * @param methodName Name of called method
	 * @param instance Instance object which method is going to be called (null, if method is static) 
	 * @param argsClass List of argument classes
	 * @param args List of argument objects
	 */
	public MethodRequest(String className, String methodName, Object instance, Class<?>[] argsClass, Object[] args) {
		this.className = className;
		this.methodName = methodName;
		this.instance = instance;
		this.args = args;
		this.argsClass = argsClass;

		this.isCancelled = false;
	}

	/**
	 * Calls method of given class with given arguments. <br>
	 * 
	 * Do not call this directly, use {@link #run(ReturnListener)} or {@link #runInOwnThread(ReturnListener)} instead.
	 *
	 * @return value returned from {@link Method#invoke(Object, Object...)}
	 * 
	 * @throws ClassNotFoundException  - If the class does not exist
	 * @throws NoSuchMethodException - If the class does not have a public method with the given name and argument types
	 * @throws Exception  - Exception thrown by the called method
	 */
	@SuppressWarnings("unchecked")
	T invoke() throws Exception {
		Class<?> theClass = Class.forName(className);
		// getMethod finds only public methods, inherited ones included, whose parameter types
		// equal argsClass exactly. int.class and Integer.class differ: addArgument(5) matches
		// foo(int) but not foo(Integer). instance is ignored for static methods and must be
		// non-null otherwise.
		Method method = theClass.getMethod(methodName, argsClass);

		try {
			return (T) method.invoke(instance, args);
		} catch(InvocationTargetException e) {
			// Unwrapping lets onError receive the exception thrown by the called method itself. A
			// target that is not an Exception, such as an Error, stays wrapped.
			Throwable targetException = e.getTargetException();
			if (targetException != null && targetException instanceof Exception) {
				Exception ex = (Exception) targetException;
				throw ex;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Set running request as cancelled.
	 *
	 * The request should finish as soon as possible, but you cannot be 100% sure if an result separate thread on the {@link ReturnListener} is called or not.
	 */
	public void cancel() {
		this.isCancelled = true;
	}

	/**
	 * Return if the request has been set cancelled or not.
	 * 
	 * !!! There is no guarantee that on result separate threads on {@link ReturnListener} will be called or not!
	 */
	public boolean isCancelled() {
		return this.isCancelled;
	}

	// running
	/**
	 * This method ensures that method calls in the executor are in exactly same order, as they have been performed from the code. 
	 * Execution order of all your request in the executor can no longer be guaranteed with use of {@link #runInOwnThread(ReturnListener)}.
	 * 
	 * If you need to run just one instance of the method call and when parallelism or execution order isn't important,
	 * use {@link #runInOwnThread(ReturnListener)} instead.
	 *
	 * @param resultListener - listener to listen the returned result
	 */
	public void run(ReturnListener<T> resultListener) {
		// Every request run this way shares the one executor thread, so calls run one at a time in
		// enqueue order.
		MethodInvocationTask<T> task = getInvocationTask(resultListener);

		SingleThreadExecutor executor = SingleThreadExecutor.getInstance();
		executor.enqueue(task);
	}

	/**
	 * Run method in new thread. Execution order of requests started this way isn't guaranteed.
	 * If you are going to call more than few method calls, consider usage of {@link #run(ReturnListener)} instead.
	 *
	 * @param resultListener - listener to listen the returned result
	 */
	public void runInOwnThread(ReturnListener<T> resultListener) {
		MethodInvocationTask<T> task = getInvocationTask(resultListener);
		// Each call starts a fresh thread.
		task.start();
	}

	/**
	 * Get {@link MethodInvocationTask}. Useful, whan you want to load the task into {@link SingleThreadExecutor} by some other entity than this.
	 *
	 * @param resultListener - listener to listen the returned result
	 *
	 * @return Task to execute in new {@link Thread} or by {@link SingleThreadExecutor}
	 */
	public MethodInvocationTask<T> getInvocationTask(ReturnListener<T> resultListener) {
		// Listener callbacks always run on the main thread, whichever thread creates the task.
		Handler handler = new Handler(Looper.getMainLooper());

		MethodInvocationTask<T> task = new MethodInvocationTask<>(this, resultListener, handler);
		return task;
	}

	/**
	 * Builder class to create MethodRequest instances
	 */
	public static class Builder<T>
	{
		private String className;
		private String methodName;

		private Object instance = null;

		private List<Class<?>> argsClassList;
		private List<Object> argsList;	

		public Builder() {
			this.className = null;
			this.methodName = null;
			this.instance = null;

			this.argsClassList = new ArrayList<Class<?>>();
			this.argsList = new ArrayList<Object>();
		}

		/**
		 * Create {@link MethodRequest} instance
		 */
		public MethodRequest<T> build() {
			// className comes from either setClass or setInstance; one of them must be called
			// before build.
			if (this.className == null) {
				throw new RuntimeException("You MUST set class!");
			}

			if (this.methodName == null || this.methodName.isEmpty()) {
				throw new RuntimeException("You MUST set method name!");
			}

			// args and argsClass keep insertion order, so index i of one belongs to index i of the
			// other.
			Object[] args = argsList.toArray();
			
			int arraySize = argsClassList.size();
			Class<?>[] argsClass = new Class<?>[arraySize];
			for (int i = 0; i < arraySize; i++) {
				argsClass[i] = argsClassList.get(i);
			}

			MethodRequest<T> entity = new MethodRequest<>(this.className, this.methodName, this.instance, argsClass, args);
			return entity;
		}
		
		/**
		 * Set class, which's method would be called
		 */
		public void setClass(Class<?> theClass) {
			this.className = theClass.getName();
		}

		/**
		 * Set name of method to be called
		 */
		public void setMethod(String methodName) {
			this.methodName = methodName;
		}

		/**
		 * Use, when you want to call instance method.
		 */
		public void setInstance(Object instance) {
			// Replaces any class set earlier with the instance's runtime class. A later setClass
			// replaces it again while the instance is kept.
			this.instance = instance;
			this.className = instance.getClass().getName();
		}

		/**
		 * Generic method for adding argument. Use this, if you aren't safe about which primitive type are you going to use.
		 * But prefer using one of more specific addArgument methods. 
		 * @param classType - class or primitive type (usually obtained from {@link Integer#TYPE} or {@link Boolean#TYPE})
		 * @param object - object of given class (types of boxed primitive types' objects are equal to sendered object's type)
		 */
		public void addArgument(Class<?> classType, Object object) {
			// Use this for null arguments: a bare null does not compile with the typed overloads,
			// because String, Character, Integer and the other reference overloads all apply.
			argsClassList.add(classType);
			argsList.add(object);
		}

		/**
		 * Specific method for adding argument of type {@link Character#TYPE} to be passed to the method set by {@link #setMethod(String)}.
		 * @param argument - argument to pass to the method set by {@link #setMethod(String)}
		 */
		public void addArgument(char argument) {
			// Records the primitive type while the value is stored boxed; Method.invoke unboxes
			// it.
			argsClassList.add(Character.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Character argument) {
			argsClassList.add(Character.class);
			argsList.add(argument);
		}
		
		public void addArgument(CharSequence argument) {
			argsClassList.add(CharSequence.class);
			argsList.add(argument);
		}
		
		public void addArgument(String argument) {
			argsClassList.add(String.class);
			argsList.add(argument);
		}
		
		public void addArgument(byte argument) {
			argsClassList.add(Byte.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Byte argument) {
			argsClassList.add(Byte.class);
			argsList.add(argument);
		}
		
		public void addArgument(int argument) {
			argsClassList.add(Integer.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Integer argument) {
			argsClassList.add(Integer.class);
			argsList.add(argument);
		}
		
		public void addArgument(long argument) {
			argsClassList.add(Long.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Long argument) {
			argsClassList.add(Long.class);
			argsList.add(argument);
		}
		
		public void addArgument(float argument) {
			argsClassList.add(Float.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Float argument) {
			argsClassList.add(Float.class);
			argsList.add(argument);
		}
		
		public void addArgument(double argument) {
			argsClassList.add(Double.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Double argument) {
			argsClassList.add(Double.class);
			argsList.add(argument);
		}

		public void addArgument(boolean argument) {
			argsClassList.add(Boolean.TYPE);
			argsList.add(argument);
		}

		public void addArgument(Boolean argument) {
			argsClassList.add(Boolean.class);
			argsList.add(argument);
		}
	}
}
