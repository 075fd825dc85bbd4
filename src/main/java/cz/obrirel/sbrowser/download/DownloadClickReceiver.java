/*
 * Opens the system list of downloads whenever any broadcast reaches this receiver, and logs the
 * failure instead of crashing when no activity can show that list.
 */
package cz.obrirel.sbrowser.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.analytics.Analytics;

public class DownloadClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // A receiver's context has no activity task of its own, so starting an activity from it
        // needs the new-task flag.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Analytics.logNonFatalException(e);
        }
    }
}
