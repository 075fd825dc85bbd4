package cz.obrirel.sbrowser.async;

/**
 * Base class for the async task result. If does contain one of the result parameters.
 */
public class BaseAsyncTaskResult {

	/**
	 * Exactly one of exception and result is set. new BaseAsyncTaskResult(null) picks the
	 * Exception constructor as the more specific overload.
	 */
	public final Exception exception;
	public final Object result;


	/**
	 * Constructor for error result
	 */
	public BaseAsyncTaskResult(Exception exception) {
		this.exception = exception;
		this.result = null;
	}

	/**
	 * Constructor for result
	 */
	public BaseAsyncTaskResult(Object result) {
		this.exception = null;
		this.result = result;
	}
}
