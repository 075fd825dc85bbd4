package cz.obrirel.sbrowser.async;

/**
 * Base callbacks of the async task result
 */
public interface BaseAsyncTaskCallback {

	/**
	 * Called before execution of the task
	 */
	void onPreExecute(String taskTag);

	/**
	 * Called after execution of the task is finished
	 * @param result Result of the task or the exception that occurred during the processing
	 */
	void onPostExecute(String taskTag, BaseAsyncTaskResult result);
}
