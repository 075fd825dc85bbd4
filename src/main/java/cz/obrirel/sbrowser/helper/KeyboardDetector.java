/*
 * Detects whether the soft keyboard is shown by comparing a view's height with its root view's
 * height on every global layout pass, and reports changes to a listener held by weak reference.
 * The constructor registers the layout callback at once, and destroy() unregisters it.
 */
package cz.obrirel.sbrowser.helper;

import android.view.View;
import android.view.ViewTreeObserver;

import cz.obrirel.sbrowser.view.ViewUtils;

import java.lang.ref.WeakReference;

public class KeyboardDetector {

    private final View rootView;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private boolean isKeyboardShown = false;

    private WeakReference<KeyboardListener> listenerWeakReference = null;

    public KeyboardDetector(View rootView) {
        this.rootView = rootView;
        onGlobalLayoutListener = () -> updateKeyboardState(rootView);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void updateKeyboardState(View rootView) {
        int rootViewHeight = rootView.getRootView().getHeight();
        int windowsHeight = rootView.getHeight();
        int actionBarHeight = ViewUtils.getActionBarHeight(rootView.getContext());

        // keyboard is considered shown when the view is much shorter than its root view
        boolean keyboardShown = Math.abs(rootViewHeight - windowsHeight) > actionBarHeight * 4;

        // With a 56 px action bar the threshold is 224 px, so a 2000 px root and a 1200 px view
        // (gap 800) count as shown. The listener hears only transitions, so repeated layouts in
        // the same state stay silent.
        if (keyboardShown != isKeyboardShown) {
            isKeyboardShown = keyboardShown;
            KeyboardListener listener =
                    listenerWeakReference != null ? listenerWeakReference.get() : null;
            if (listener != null) {
                listener.onKeyboardShown(isKeyboardShown);
            }
        }
    }

    public void destroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (listenerWeakReference != null) {
            listenerWeakReference.clear();
        }
    }

    public boolean isKeyboardShown() {
        return isKeyboardShown;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        // The weak reference lets the listener be collected without destroy(); a collected
        // listener simply stops receiving calls. Setting another listener replaces the previous
        // one.
        listenerWeakReference = new WeakReference<>(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(boolean keyboardShown);
    }
}
