package cz.obrirel.sbrowser.async;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.ixlario.dorazil.AsyncMethod.ReturnListener;
import cz.obrirel.sbrowser.analytics.Analytics;

/**
 * Fragment that provides processing the logical requests in own thread and
 * provides the handling even after the lifecycle changes.
 */
public class ProcessRetainedFragment extends Fragment {

	private static final String TAG = "cz.obrirel.sbrowser.async.ProcessRetainedFragment";

	private boolean isResumed;
	IProcessFinishListener processFinishListener;
	private SparseArray<Task> taskArray;


	public interface IProcessFinishListener {
		void onFinished(Task task);
	}

	public static ProcessRetainedFragment createAndAddToFragmentManager(FragmentManager fm) {

		// Try to find existing fragment
		Fragment fragment = fm.findFragmentByTag(TAG);

		// Create new instance of the fragment
		if (fragment == null) {
			fragment = new ProcessRetainedFragment();
			// commit() throws if state is already saved. It is also applied asynchronously, so a
			// lookup by TAG may not find the fragment until the transaction has run.
			fm.beginTransaction().add(fragment, TAG).commit();
		}

		return (ProcessRetainedFragment) fragment;
	}

	public static <T> void processMethodRequestInOwnThread(FragmentManager fm, MethodRequest<T> methodRequest, int methodRequestCode) {

		// Try to find existing fragment
		Fragment fragment = fm.findFragmentByTag(TAG);

		if (fragment != null) {
			((ProcessRetainedFragment) fragment).processMethodRequestInOwnThread(methodRequest, methodRequestCode);
		} else {
			// A missing fragment is only logged, and the request never runs.
			Analytics.logNonFatalException(new IllegalStateException("ProcessRetainedFragment could't be found."));
		}
	}


	// LIFECYCLE -----------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (getActivity() != null && getActivity() instanceof IProcessFinishListener) {
			processFinishListener = (IProcessFinishListener) getActivity();
		}

		// The array survives re-attach, because the retained instance keeps it along with its
		// unfinished tasks. processMethodRequestInOwnThread needs it, so it can run only after
		// attach.
		if (taskArray == null) {
			taskArray = new SparseArray<>();
		}
	}

	/**
	 * Set running flag and try to call finish messages of processed tasks
	 */
	@Override
	public void onResume() {
		super.onResume();

		isResumed = true;

		// Try to finish all finished tasks (backwards, as finished tasks are removed from the array)
		for (int i = taskArray.size() - 1; i >= 0; i--) {
			final int key = taskArray.keyAt(i);
			final Task task = taskArray.get(key);

			if (task.isFinished) {
				tryToFinish(task);
			}
		}
	}

	/**
	 * Set running flag
	 */
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		processFinishListener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Destroy all the pending tasks
		for (int i = 0; i < taskArray.size(); i++) {
			final int key = taskArray.keyAt(i);
			// destroy cancels only requests still pending. Finished tasks have already dropped
			// theirs.
			taskArray.get(key).destroy();
		}
		taskArray.clear();
	}


	// TASKS ---------------------------------------------------------------------------------------

	/**
	 * Processes one method request and notifies the listener with callback after it ends.
	 * @param methodRequest Logical request for execution
	 * @param methodRequestCode Code to identify the task.
	 * @param <T> returning value type
	 */
	public <T> void processMethodRequestInOwnThread(final MethodRequest<T> methodRequest, final int methodRequestCode) {

		// Check if task is already running
		if (taskArray.indexOfKey(methodRequestCode) >= 0){
			// A duplicate code is rejected rather than queued. The first task stays in place until
			// its result is delivered.
			Analytics.logNonFatalException(new IllegalStateException("Task with given request code is already running. This task won't be started."));
			return;
		}

		// Create task
		final Task task = Task.newInstance(methodRequest, methodRequestCode);

		// Put task to SparseArray
		taskArray.put(methodRequestCode, task);

		// The task is registered before the request starts, so even an immediate return finds it
		// in the array.
		methodRequest.runInOwnThread(new ReturnListener<T>() {
			@Override
			public void onReturn(T result) {
				// A result arriving while paused or detached stays in the array with isFinished
				// set, and onResume delivers it.
				task.onFinished(result, true);
				tryToFinish(task);
			}

			@Override
			public void onError(Exception e) {
				task.onFinished(e, false);
				tryToFinish(task);
			}
		});
	}

	/**
	 * Finish the task if it is possible
	 */
	private void tryToFinish(final Task task) {
		// The code is removed just before the listener runs, so the listener may start a new task
		// with the same code.
		if (processFinishListener != null && isResumed) {

			// Remove task from SparseArray
			taskArray.remove(task.getMethodRequestCode());

			processFinishListener.onFinished(task);
		}
	}
}
