/*
 * A single global layout listener that does one of four things, chosen by kind, with its two
 * stored objects as arguments. With 0 it calls the email detail view's layout handler, and with 1
 * it removes a draw listener from a view. With 2 the keyboard detector handles the layout change,
 * and any other value calls the write view's handler.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import cz.obrirel.emailclient.databinding.FragmentEmaildetailBinding;
import cz.obrirel.emailclient.databinding.FragmentWriteBinding;
import cz.obrirel.emailclient.emaildetail.view.EmailDetailView;
import cz.obrirel.emailclient.write.view.WriteView;
import cz.obrirel.sbrowser.helper.KeyboardDetector;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void onGlobalLayout() {

        switch (this.kind) {
            case 0:
                EmailDetailView.onEmailDetailLayoutReady((FragmentEmaildetailBinding) this.first, (EmailDetailView) this.second);
                return;
            case 1:
                DrawListener drawListener = (DrawListener) this.first;
                View view = (View) this.second;
                // Fetched at callback time rather than stored, because a view's ViewTreeObserver
                // can be replaced and an old one may no longer be alive.
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

                viewTreeObserver.removeOnDrawListener(drawListener);
                return;

            case 2:
                KeyboardDetector.handleLayoutChange((KeyboardDetector) this.first, (View) this.second);
                return;

            default:
                WriteView.onEmailDetailLaidOut((FragmentWriteBinding) this.first, (WriteView) this.second);
                return;
        }
    }

    public LayoutListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
