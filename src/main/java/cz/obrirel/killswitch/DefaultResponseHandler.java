/*
 * Default Killswitch response handler: results that need no UI are passed straight to the weakly
 * held KillswitchListener, and any other response is shown by starting KillswitchActivity with the
 * response as an extra. The static notify methods are shared with KillswitchActivity, which
 * reports clicked actions and final results through them. The listener reference is set by
 * Killswitch.init and dropped after the first resolved result.
 */
package cz.obrirel.killswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.killswitch.model.AbstractResponse;
import cz.obrirel.killswitch.model.Action;
import cz.obrirel.killswitch.model.Info;
import cz.obrirel.killswitch.model.Run;

import java.lang.ref.WeakReference;

public class DefaultResponseHandler implements Killswitch.KillSwitchResponseHandler {

    /**
     * Weak so this static field does not keep the listener alive; null or cleared means results
     * are silently dropped.
     */
    static WeakReference<KillswitchListener> sListenerReference;

    private Context mContext;

    public DefaultResponseHandler(Context context) {
        this.mContext = context;
    }

    public static void notifyActionClicked(Action action) {
        KillswitchListener listener = null;
        if (sListenerReference != null) {
            listener = sListenerReference.get();
        }
        if (listener != null) {
            listener.onActionClicked(action);
        }
    }

    /**
     * Delivers at most one result per stored listener: after notifying, the reference is cleared,
     * so later results are ignored until init stores a listener again. A result that arrives after
     * the listener was collected leaves the reference in place.
     */
    public static void notifyKillswitchResolved(Killswitch.Result result) {
        KillswitchListener listener = null;
        if (sListenerReference != null) {
            listener = sListenerReference.get();
        }
        if (listener != null) {
            listener.onKillswitchResolved(result);
            sListenerReference = null;
        }
    }

    @Override
    public void onLastCheckNotExpired(Activity activity) {
        notifyKillswitchResolved(Killswitch.Result.TTL_NOT_EXPIRED);
    }

    @Override
    public void onLastInfoNotExpired(Activity activity, Info info) {
        notifyKillswitchResolved(Killswitch.Result.SHOW_EVERY_NOT_EXPIRED);
    }

    @Override
    public void onResponseFailed(Activity activity, Exception exc) {
        notifyKillswitchResolved(Killswitch.Result.REQUEST_FAILED);
    }

    @Override
    public void onResponseObtained(Activity activity, AbstractResponse abstractResponse) {
        // A Run response needs no dialog and resolves immediately; every other response type opens
        // the dialog, which resolves later from its actions.
        if (abstractResponse instanceof Run) {
            notifyKillswitchResolved(Killswitch.Result.RESPONSE_RUN);
            return;
        }
        Intent intent = new Intent();
        // When created by Killswitch, mContext is the Application context, not an activity.
        intent.setClass(this.mContext, KillswitchActivity.class);
        intent.setAction(KillswitchActivity.class.getName());
        intent.setFlags(268435456);
        intent.putExtra(KillswitchActivity.KEY_RESPONSE, abstractResponse);
        this.mContext.startActivity(intent);
    }
}
