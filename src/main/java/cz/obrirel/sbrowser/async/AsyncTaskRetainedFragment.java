package cz.obrirel.sbrowser.async;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Headless retained fragment that keeps a BaseAsyncTask across configuration changes. It holds the
 * result until a listener is attached and the fragment is resumed.
 */
public class AsyncTaskRetainedFragment extends Fragment implements BaseAsyncTaskCallback {

	// Properties
	protected BaseAsyncTask task = null;
	protected BaseAsyncTaskCallback listener;
	protected BaseAsyncTaskResult result;

	// State
	private boolean isResumed;
	private boolean isWaitingForFinish;
	private String tag;


	// FACTORY -------------------------------------------------------------------------------------

	public static AsyncTaskRetainedFragment addToFragmentManager(FragmentManager fm, String fragmentTag) {

		// Try to find existing fragment
		Fragment fragment = fm.findFragmentByTag(fragmentTag);

		// Create new instance of the fragment
		if (fragment == null) {
			fragment = new AsyncTaskRetainedFragment();
			// commitAllowingStateLoss lets this run even after the activity state was saved.
			fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
		}

		// This throws ClassCastException if the tag belongs to a fragment of another type.
		return (AsyncTaskRetainedFragment)fragment;
	}

	/**
	 * The target fragment is read only in onAttach, and only when the activity is not a
	 * BaseAsyncTaskCallback.
	 */
	public static <T extends Fragment & BaseAsyncTaskCallback> AsyncTaskRetainedFragment addToFragmentManager(FragmentManager fm, T targetFragment, String fragmentTag, int targetRequestCode) {

		// Try to find existing fragment
		Fragment fragment = fm.findFragmentByTag(fragmentTag);

		// Create new instance of the fragment
		if (fragment == null) {
			fragment = new AsyncTaskRetainedFragment();
			fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
		}

		// Set target fragment
		fragment.setTargetFragment(targetFragment, targetRequestCode);

		return (AsyncTaskRetainedFragment)fragment;
	}

	public void removeFromFragmentManager(FragmentManager fm) {
		if (!fm.isDestroyed()) {
			fm.beginTransaction().remove(AsyncTaskRetainedFragment.this).commitAllowingStateLoss();
		}
	}


	// LIFECYCLE OF THE FRAGMENT -------------------------------------------------------------------

	/**
	 * Look for and setup the listener
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The activity wins over the target fragment when both implement the callback.
		if (getActivity() != null && getActivity() instanceof BaseAsyncTaskCallback) {
			listener = (BaseAsyncTaskCallback)getActivity();
		} else if (getTargetFragment() != null && getTargetFragment() instanceof BaseAsyncTaskCallback) {
			listener = (BaseAsyncTaskCallback)getTargetFragment();
		}
	}

	/**
	 * Ensure that this fragment is retained between configuration changes
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * If the finish is pending, the tryToFinish() is called.
	 */
	@Override
	public void onResume() {
		super.onResume();

		isResumed = true;

		if (isWaitingForFinish) {
			tryToFinish();
		}
	}

	/**
	 * Set isResumed to false.
	 */
	@Override
	public void onPause() {
		super.onPause();

		isResumed = false;
	}

	/**
	 * Cancel the request when the fragment is destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest(true);
	}

	/**
	 * Remove the listener when the fragment is closed
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		listener = null;
	}


	// CALLBACK ------------------------------------------------------------------------------------

	@Override
	public void onPreExecute(String tag) {
		if (listener != null) {
			// onPreExecute is dropped, not deferred, when the fragment is not resumed.
			if (isResumed) {
				listener.onPreExecute(tag);
			}
		}
	}

	@Override
	public void onPostExecute(String tag, BaseAsyncTaskResult result) {
		// The result is stored so it can still be delivered later if there is no listener now or
		// the fragment is paused.
		this.result = result;

		// Remove the task callback
		task.removeBaseCallback(this);
		task = null;

		// Enable the waiting flag
		isWaitingForFinish = true;

		// Try to finish the task
		tryToFinish();
	}


	// HELPER METHODS ------------------------------------------------------------------------------

	public void executeTask(BaseAsyncTask task, Object... params) {
		this.task = task;
		// The tag is copied because task is nulled on finish or cancel, while tryToFinish still
		// needs it.
		this.tag = task.getTag();

		task.addBaseCallback(this);
		task.execute(params);
	}

	public void cancelRequest(boolean mayInterruptIfRunning) {
		// A task that is still PENDING or already FINISHED is not cancelled and stays referenced.
		if (task != null && task.isRunning()) {
			task.cancel(mayInterruptIfRunning);
			task = null;
		}
	}


	// PRIVATE METHOD ------------------------------------------------------------------------------

	private void tryToFinish() {
		if (listener != null && isResumed) {
			// Clearing the flag before the call delivers each result once. onResume retries only
			// while the flag is set.
			isWaitingForFinish = false;
			listener.onPostExecute(tag, result);
		}
	}
}
