/*
 * Keeps read-later items in step with the signed-in user. On create it caches the config and
 * starts a sync when a read-later id is stored, and on logout it deletes every read-later item
 * through the view model.
 */
package cz.obrirel.sbrowser.mainactivity.controller;

import android.content.Context;
import android.text.TextUtils;

import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.readlater.ReadLaterPostWorker;

import java.lang.ref.WeakReference;

public class ReadLaterController extends BaseActivityController {
    private WeakReference<Context> activityContextReference;
    private PersistentConfig config;

    @Override
    public void onCreate(Context context) {
        config = PersistentConfig.getInstance(context);
        activityContextReference = new WeakReference<>(context);
        syncWithLoggedUser(context);
    }

    @Override
    public void onDestroy() {
        activityContextReference.clear();
        config = null;
    }

    public void syncWithLoggedUser(Context context) {
        // A null or empty read-later id means there is nothing to sync, so no worker is started.
        if (TextUtils.isEmpty(config.getReadLaterId())) {
            return;
        }

        ReadLaterPostWorker.syncWithLoggedUser(context);
    }

    public void syncWithLogoutUser() {
        ReadLaterViewModel.obtain(activityContextReference.get()).deleteAll();
    }
}
