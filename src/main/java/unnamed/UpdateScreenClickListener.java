/*
 * One listener class serving two update-screen actions. kind 0 calls onCloseClicked and any other
 * kind calls onDismissClicked, each receiving the fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import cz.obrirel.sbrowser.updatescreen.UpdateScreenFragment;

public final class UpdateScreenClickListener implements View.OnClickListener {

    public final int kind;
    public final UpdateScreenFragment fragment;

    public UpdateScreenClickListener(UpdateScreenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                UpdateScreenFragment.onCloseClicked(this.fragment, view);
                break;
            default:
                UpdateScreenFragment.onDismissClicked(this.fragment, view);
                break;
        }
    }
}
