/*
 * Target that holds a wrapped ua9 and, once its request reports completion, posts itself as
 * message code 1 to a shared main-thread handler; clearing a load does nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public final class DrawableTarget extends ya2 {
    /**
     * One handler on the main looper is shared by all instances, and the messages posted to it are
     * handled by the bl0 callback.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper(), new bl0(1));
    public final ua9 wrappedTarget;

    public DrawableTarget(ua9 wrappedTarget) {
        super(0);
        this.wrappedTarget = wrappedTarget;
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onResourceReady(Object resource, sdb transition) {
        y99 request = this.getRequest();
        // Nothing is posted when there is no request or the request is not yet complete.
        if (request != null && request.isComplete()) {
            HANDLER.obtainMessage(1, this).sendToTarget();
        }

    }
}
