package cz.obrirel.emailclient.generated.callback;

/**
 * The module's {@link cz.obrirel.emailclient.viewbinding.LongClickCallback} that hands the long
 * click to its binding with the source id it was made for, as the data-binding compiler generates
 * it for a listener interface of the module.
 */
public final class LongClickCallback implements cz.obrirel.emailclient.viewbinding.LongClickCallback {
    final Listener mListener;
    final int mSourceId;

    public LongClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onLongClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnLongClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnLongClick(int sourceId, android.view.View callbackArg_0);
    }
}
