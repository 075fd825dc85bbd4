/*
 * Ties a background job to a view's scope. The handle counts as disposed once the scope's current
 * handle is another one. dispose() disposes the whole scope, but only while this handle is still
 * current.
 */
package unnamed;

import android.view.View;

public final class ViewJobHandle implements ViewDisposable {
    /**
     * volatile, so a job replaced on one thread is seen by getJob on another.
     */
    public volatile JobHandle job;
    public final View view;

    public ViewJobHandle(View view, JobHandle jobHandle) {
        this.view = view;
        this.job = jobHandle;
    }

    @Override
    public final void dispose() {
        if (!isDisposed()) {
            ViewScopes.scopeOf(this.view).dispose();
        }
    }

    @Override
    public final BackgroundJob getJob() {
        return this.job;
    }

    // Disposed once the view's scope no longer points at this handle.
    @Override
    public final boolean isDisposed() {
        ViewScope scope = ViewScopes.scopeOf(this.view);
        synchronized (scope) {
            if (this != scope.current) {
                return true;
            }
            return false;
        }
    }
}
