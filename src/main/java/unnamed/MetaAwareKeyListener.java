/*
 * Wraps another KeyListener so that delete and forward delete are first handled through
 * KeyDeleteHelper, and every other key event goes straight to the wrapped listener. When the
 * helper handles a delete, the Editable's meta-key state is adjusted and the wrapped listener does
 * not see that key.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class MetaAwareKeyListener implements KeyListener {

    public final KeyListener delegate;
    /**
     * Created here and owned by this wrapper.
     */
    public final KeyDownHelper metaState = new KeyDownHelper();

    public MetaAwareKeyListener(KeyListener keyListener) {
        this.delegate = keyListener;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int i) {
        this.delegate.clearMetaKeyState(view, editable, i);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        this.metaState.getClass();
        boolean handled = false;
        // 67 is KEYCODE_DEL, 112 is KEYCODE_FORWARD_DEL
        if (i != 67) {
            // Forward delete passes true and backward delete passes false; any other key code
            // leaves handled false.
            if (i == 112) {
                handled = KeyDeleteHelper.handleDelete(editable, keyEvent, true);
            }
        } else {
            handled = KeyDeleteHelper.handleDelete(editable, keyEvent, false);
        }
        // Runs only after a delete this wrapper handled itself, so the meta state is advanced as
        // for any consumed keypress.
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
        }
        // The wrapped listener is called only when the helper did not handle the key, so one event
        // is never handled twice.
        return handled || this.delegate.onKeyDown(view, editable, i, keyEvent);
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, i, keyEvent);
    }
}
