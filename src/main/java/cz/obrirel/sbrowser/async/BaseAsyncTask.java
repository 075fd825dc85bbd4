/*
 * An AsyncTask base that passes its pre- and post-execute events, tagged with getTag, to each
 * registered callback. Only callbacks added before execute receive onPreExecute.
 */
package cz.obrirel.sbrowser.async;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the async task. This base implementation handles
 * pushing callbacks for pre and post execute events.
 */
public abstract class BaseAsyncTask<Params, Progress, Result extends BaseAsyncTaskResult> extends AsyncTask<Params, Progress, Result> {
	protected abstract String getTag();


	//
	// Callbacks
	//
	private final List<BaseAsyncTaskCallback> callbacks = new ArrayList<BaseAsyncTaskCallback>();

	/**
	 * Tasks that are pending or finished both give false.
	 */
	public boolean isRunning() {
		return getStatus() == AsyncTask.Status.RUNNING;
	}

	public void addBaseCallback(BaseAsyncTaskCallback callback) {
		// Duplicates are kept, so a callback added twice receives each event twice.
		callbacks.add(callback);
	}

	public void removeBaseCallback(BaseAsyncTaskCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	protected void onPreExecute() {
		for (BaseAsyncTaskCallback callback : callbacks) {
			callback.onPreExecute(getTag());
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		for (BaseAsyncTaskCallback callback : callbacks) {
			callback.onPostExecute(getTag(), result);
		}
	}
}
