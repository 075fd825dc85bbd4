/*
 * Callback that receives a finished Google Play services Task, or a separate cancellation notice.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TaskCallback {
    void onTaskComplete(Task task);

    void onCancel();
}
