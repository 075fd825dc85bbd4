/*
 * Shows a sync progress indicator while favorites sync runs and the favorites fragment is visible
 * in an open content drawer. Sync start and finish arrive as ICC events only between onResume,
 * which registers this listener, and onPause, which unregisters it. Drawer open and close
 * callbacks also show or hide the indicator. At most one indicator is held in syncProgressDialog,
 * and after onDestroy clears the context, nothing new is shown.
 */
package cz.obrirel.sbrowser.icc;

import android.content.Context;
import android.os.Bundle;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contentdrawer.ContentDrawer;
import cz.obrirel.sbrowser.contentdrawer.ContentDrawerListener;
import cz.obrirel.sbrowser.favorites.FavoritesFragment;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.fav.FavSyncService;

import unnamed.ng;

public class IccFavSyncActivityDelegate implements Icc.IccListener, ContentDrawerListener {
    private final ContentDrawer contentDrawer;
    private Context ctx;
    private ng syncProgressDialog = null;

    /**
     * Constructor
     */
    public IccFavSyncActivityDelegate(final ContentDrawer contentDrawer) {
        this.contentDrawer = contentDrawer;
        this.ctx = contentDrawer.getContext();
    }

    @Override
    public int hashCode() {
        // The hash combines the context, the current indicator and the drawer, so it changes when
        // the indicator is shown or hidden and after onDestroy.
        int result = this.ctx != null ? this.ctx.hashCode() : 0;
        result = 31 * result + (this.syncProgressDialog != null ? this.syncProgressDialog.hashCode() : 0);
        result = 31 * result + (this.contentDrawer != null ? this.contentDrawer.hashCode() : 0);
        return result;
    }

    /**
     * Handles ICC events: 204 = favorites sync started, 205 = favorites sync finished.
     */
    @Override
    public void onIccEvent(int event, Bundle b) {
        switch (event) {
            case 205:
                hideSyncProgress();
                break;

            case 204:
                if (canShowSyncProgress()) {
                    showSyncProgress();
                }
                break;

            default:
               // Any other event code that reaches this listener throws, so it must be registered
               // only for the two codes handled above.
               throw new UnsupportedOperationException("Event has to be processed.");
        }
    }

    @Override
    public void onDrawerOpened() {
        if (canShowSyncProgress()) {
            // The running service is checked directly on opening because a start event that
            // arrived while the drawer was closed showed nothing.
            if (ctx != null && FavSyncService.isRunning(ctx.getApplicationContext())) {
                showSyncProgress();
            }
        }
    }

    @Override
    public void onDrawerClosed() {
        hideSyncProgress();
    }

    private boolean canShowSyncProgress() {
        String guiTa = contentDrawer.getCurrentlyOpenedGuiTag();
        return contentDrawer.isOpened() && guiTa != null && guiTa.equals(FavoritesFragment.TAG);
    }

    /** Hide progress */
    private void hideSyncProgress() {
        if (syncProgressDialog != null) {
            syncProgressDialog.dismiss();
            syncProgressDialog = null;
        }
    }

    /** Show progress */
    private void showSyncProgress() {
        // Dismisses any earlier indicator first, so repeated start events leave only one.
        hideSyncProgress();
        if (ctx != null) {
            String title = ctx.getString(R.string.settings_synchro_title);
            String msg = ctx.getString(R.string.wait);
            syncProgressDialog = Utils.showProgressDialog(ctx, title, msg);
        }
    }

    /**
     * ICC Broadcast listeners.
     */
    public void onResume() {
        // subscribe local events
        IccApplication.icc.register(204, this);
        IccApplication.icc.register(205, this);
    }

    /**
     * ICC Broadcast listeners.
     */
    public void onPause() {
        // unsubscribe local events
        IccApplication.icc.unregister(204, this);
        IccApplication.icc.unregister(205, this);
    }

    public void onDestroy() {
        ctx = null;
    }
}
