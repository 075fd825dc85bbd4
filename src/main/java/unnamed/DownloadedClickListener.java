/*
 * Routes a click in the downloaded-items screen to one of three static DownloadedFragment
 * handlers, chosen by the kind fixed at construction.
 */
package unnamed;

import android.view.View;

import cz.obrirel.podcast.view.DownloadedFragment;

public final class DownloadedClickListener implements View.OnClickListener {
    public final int kind;
    public final DownloadedFragment fragment;

    public DownloadedClickListener(DownloadedFragment downloadedFragment, int i) {
        this.kind = i;
        this.fragment = downloadedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        DownloadedFragment downloadedFragment = this.fragment;
        // Kind 0 goes to playClick and kind 1 to onNavigationClick. Every other value, not only 2,
        // falls through to onEditClick, so a new kind must get its own case before the default.
        switch (i) {
            case 0:
                DownloadedFragment.playClick(downloadedFragment, view);
                return;
            case 1:
                DownloadedFragment.onNavigationClick(downloadedFragment, view);
                return;
            default:
                DownloadedFragment.onEditClick(downloadedFragment, view);
                return;
        }
    }
}
