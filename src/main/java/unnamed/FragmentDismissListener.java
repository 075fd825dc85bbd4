/*
 * When a dialog is dismissed, forwards the captured adapter, item position and fragment, together
 * with the dismissed dialog, to NativeHpFragment.onLikeLink2. All three values are fixed at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import cz.obrirel.sbrowser.nativehp.NativeHpFragment;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {
    public final androidx.recyclerview.widget.g adapter;
    public final int position;
    public final NativeHpFragment fragment;

    public FragmentDismissListener(androidx.recyclerview.widget.g adapter, int position, NativeHpFragment fragment) {
        this.adapter = adapter;
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        NativeHpFragment.onLikeLink2(this.adapter, this.position, this.fragment, dialogInterface);
    }
}
