/*
 * Runs a history clear off the UI thread while a progress dialog is shown. onPreExecute opens the
 * dialog, doInBackground passes the flag to ClearBrowsingUtils.clearBrowsing with every other
 * option false, and onPostExecute reloads SpeedNavigation and dismisses the dialog, while
 * cancellation only dismisses it. The dialog field is protected so that a subclass overriding
 * onPostExecute can handle it itself.
 */
package cz.obrirel.sbrowser.history;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.browser.ClearBrowsingUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigation;

public class ClearHistoryTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    /**
     * Passed through unchanged to clearBrowsing; HistoryFragment.delete only creates the task with
     * values 1 to 4.
     */
    private final int clearHistoryFlag;

    protected MaterialDialog dialog = null;

    public ClearHistoryTask(Context context, int clearHistoryFlag) {
        super();

        this.context = context;
        this.clearHistoryFlag = clearHistoryFlag;
    }

    @Override
    protected void onPreExecute() {
        dialog = Utils.showProgressDialog(context,
                context.getString(R.string.delete_history_progress_title),
                context.getString(R.string.delete_history_progress_msg));
    }

    @Override
    protected Void doInBackground(Void... params) {
        ClearBrowsingUtils.clearBrowsing(context, false, false, clearHistoryFlag, false, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        SpeedNavigation.getInstance(context).reload();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(Void aVoid) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
