/*
 * Reminds the signed-in Synchro user to enter a new password, with a main dialog and a "not now"
 * follow-up. Both dialogs live in static fields cleared by their dismiss listeners, which lets
 * show() skip a call while either is on screen. show() also returns when it last ran less than ten
 * minutes ago, unless the "not now" dialog's back button reopened it.
 */
package cz.obrirel.sbrowser.synchro.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.view.BrowserDialog;

public class SynchroNewPwdDialog {

    /**
     * Static references are kept only while a dialog is up; the dismiss listeners set them back to
     * null.
     */
    private static BrowserDialog sMainDialog = null;

    private static BrowserDialog sNotNowDialog = null;

    /**
     * Set when the main dialog is reopened from the "not now" dialog, which skips the interval check once.
     */
    private static boolean sReopenMain = false;

    public static void show(@NonNull final Context context) {
        show(context, null);
    }

    public static void show(@NonNull final Context context, final Activity activity) {
        PersistentConfig config = new PersistentConfig(context);
        // The flag is read and cleared before anything else, so a reopen skips the interval check
        // for exactly one call.
        boolean reopen = sReopenMain;
        sReopenMain = false;
        // The interval is 10 * 60 * 1,000,000,000 ns = 600,000,000,000 ns, which is ten minutes.
        if (!reopen && !Utils.isExpiredNano(config.getLastShownSynchroNewPwdDialogInNano(), 10 * 60 * 1000000000L)) {
            return;
        }
        // The time is stored before the duplicate and account checks, so a call that returns below
        // still restarts the ten-minute interval.
        config.setLastShownSynchroNewPwdDialogInNano(System.nanoTime());

        if ((sMainDialog != null && sMainDialog.isShowing()) || (sNotNowDialog != null && sNotNowDialog.isShowing())) {
            // dialog is already shown, do nothing
            return;
        }

        final Account account = SynchroAccount.getAccount(context);
        if (account == null) {
            return;
        }

        String username = account.name;
        sMainDialog = new BrowserDialog.Builder(context)
                .title(R.string.synchro_new_pwd_title)
                .content(String.format(context.getString(R.string.synchro_new_pwd_msg), username))
                .positiveText(R.string.synchro_new_pwd_enter)
                .negativeText(R.string.synchro_new_pwd_not_now)
                .autoDismiss(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The positive button opens the account's log-in screen for the service id
                        // taken from resources.
                        Intent loginIntent = SynchroAccount.getLogInIntent(context,
                                account, context.getString(R.string.account_service_id));
                        context.startActivity(loginIntent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        showNotNow(context);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sMainDialog = null;
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (activity != null) {
                            // close the calling activity as well
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Not cancellable, so only its two buttons close it; OK simply dismisses it.
     */
    private static void showNotNow(@NonNull final Context context) {
        sNotNowDialog = new BrowserDialog.Builder(context)
                .title(R.string.synchro_new_pwd_not_now_title)
                .content(R.string.synchro_new_pwd_not_now_msg)
                .positiveText(R.string.ok)
                .negativeText(R.string.back)
                .autoDismiss(true)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // The reference is cleared before calling show(), because the dialog may
                        // still report isShowing() and would otherwise make show() return early.
                        sNotNowDialog = null;
                        sReopenMain = true;
                        // The main dialog is reopened without the original activity, so cancelling
                        // it this time finishes no activity.
                        show(context);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sNotNowDialog = null;
                    }
                })
                .show();
    }
}
