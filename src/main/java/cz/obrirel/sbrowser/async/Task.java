package cz.obrirel.sbrowser.async;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;

/**
 * Class to handle the logical request and its result.
 * If the method request is completed then it stores
 * the returning value / Exception in the result object
 * and set isFinished to true.
 */
public class Task {
	final int methodRequestCode;
	MethodRequest<?> methodRequest;
	/**
	 * This holds either the returned value or the Exception. wasFinishedSuccessfully tells which.
	 */
	Object result;
	/**
	 * ProcessRetainedFragment.onResume reads this to pick the tasks whose delivery is still
	 * pending.
	 */
	boolean isFinished;
	boolean wasFinishedSuccessfully;

	/**
	 * Creates a new instance
	 * @param methodRequest Logical request to execute
	 * @param methodRequestCode Code to identify task type.
	 */
	public static Task newInstance(MethodRequest<?> methodRequest, int methodRequestCode) {
		return new Task(methodRequest, methodRequestCode);
	}

	private Task(MethodRequest<?> methodRequest, int methodRequestCode) {
		this.methodRequest = methodRequest;
		this.methodRequestCode = methodRequestCode;
		this.isFinished = false;
	}

	public Object getResult() {
		return result;
	}

	public boolean wasFinishedSuccessfully() {
		return wasFinishedSuccessfully;
	}

	public int getMethodRequestCode() {
		return this.methodRequestCode;
	}

	/**
	 * Stores returning value or Exception reference
	 */
	void onFinished(Object result, boolean wasFinishedSuccessfully) {
		this.result = result;
		this.wasFinishedSuccessfully = wasFinishedSuccessfully;
		this.isFinished = true;
		// Dropping the request releases it and makes destroy() skip cancelling an already
		// completed request.
		this.methodRequest = null;
	}

	/**
	 * Cancel the method request if it is still pending and release it.
	 */
	void destroy() {
		if (methodRequest != null) {
			methodRequest.cancel();
			methodRequest = null;
		}
	}
}
