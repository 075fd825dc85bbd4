/*
 * Shows a dimmed, dialog-only screen that handles four kinds of intent, each built by one of the
 * static factories: a request to resolve, an error, a finish signal and a PIN to display.
 * processIntent picks the case by which extra is present and opens the matching dialog. Dialog
 * button callbacks are routed back by fragment tag. Allowing or denying records wasAllowed and
 * passes the answer to TfaRequestObtainerService with a progress dialog. A later finish intent
 * then closes the screen, or offers a password change if the request was denied. Across recreation
 * only wasAllowed and userId are kept in saved state.
 */
package cz.obrirel.sbrowser.tfa.resolving;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cz.obrirel.sbrowser.ActivityUtils;
import cz.obrirel.sbrowser.LoginResultActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.common.network.response.GetMapResponse;
import cz.obrirel.sbrowser.common.network.response.GetRequestResponse;
import cz.obrirel.sbrowser.common.network.response.TfaRequest;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.mainactivity.viewmodel.MainActivityViewModel;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.view.dialog.OkDialogFragment;
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment;
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener;

public class TfaResolveActivity extends LoginResultActivity implements IDialogActionCallbackListener {

    /**
     * Error codes carried by createErrorIntent; processError gives ERROR_NO_INTERNET its own
     * message, and any other value, including the default 0, gets the fatal message.
     */
    public static final int ERROR_NO_INTERNET = 1;
    public static final int ERROR_FATAL_ERROR = 2;

    /**
     * Extra keys, tested by processIntent in the order request, error, finish, PIN, so the first
     * key present wins.
     */
    private static final String KEY_ERROR = "error";
    private static final String KEY_FINISH = "finish";
    private static final String KEY_WAS_ALLOWED = "was_allowed";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MAP_RESPONSE = "map_response";
    private static final String KEY_TFA_ACCOUNT = "tfa_account";
    private static final String KEY_REQUEST_RESPONSE = "request_response";
    private static final String KEY_PIN = "pin";

    /**
     * Fragment tags that both find existing dialogs and tell onPositive and onNegative which
     * dialog answered.
     */
    private static final String TAG_RESOLVE_DIALOG = "resolve_dialog";
    private static final String TAG_ERROR_DIALOG = "error_dialog";
    private static final String TAG_PIN_DIALOG = "pin_dialog";
    private static final String TAG_CHANGE_PASSWORD = "change_password_dialog";

    private int userId;
    /**
     * Id of the request on screen; a request intent carrying the same id is ignored, so delivering
     * it again does not reopen the dialog.
     */
    private String requestId = "";
    /**
     * Set only by finishAndClear and then blocks processIntent; it is separate from
     * Activity.isFinishing(), which onStop calls.
     */
    private boolean isFinishing = false;
    /**
     * Starts true, so a finish intent arriving with no answer given closes the screen directly; a
     * denial sets it false and leads to the change-password dialog instead.
     */
    private boolean wasAllowed = true;
    private String action = "";

    /**
     * Each factory targets this activity with one extra; NEW_TASK allows starting it from a
     * context that is not an activity, and NO_HISTORY keeps it off the back stack.
     */
    public static Intent showPin(String pin, Context context) {
        Intent intent = new Intent(context, TfaResolveActivity.class);
        intent.putExtra(KEY_PIN, pin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createRequestIntent(GetRequestResponse response, GetMapResponse mapResponse, TfaAccount account, Context context) {
        Intent intent = new Intent(context, TfaResolveActivity.class);
        intent.putExtra(KEY_REQUEST_RESPONSE, response);
        intent.putExtra(KEY_MAP_RESPONSE, mapResponse);
        // The cast selects the Parcelable overload of putExtra; showDialog and sendResult read the
        // account back under the same key.
        intent.putExtra(KEY_TFA_ACCOUNT, (Parcelable) account);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createErrorIntent(int error, Context context) {
        Intent intent = new Intent(context, TfaResolveActivity.class);
        intent.putExtra(KEY_ERROR, error);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createFinishIntent(Context context) {
        Intent intent = new Intent(context, TfaResolveActivity.class);
        intent.putExtra(KEY_FINISH, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();

        // Half-strength dimming of whatever is behind this window, since the screen only shows
        // dialogs.
        lp.dimAmount = 0.5f;
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.activity_tfa_resolve);
        // Runs before the saved values are restored; requestId is not saved, so a restored request
        // intent is shown again, with showDialog replacing the restored dialog, and the saved
        // userId then overrides the one showDialog set.
        processIntent(getIntent());

        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt(KEY_USER_ID);
            wasAllowed = savedInstanceState.getBoolean(KEY_WAS_ALLOWED);
        }
        ActivityUtils.setUpInsets(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_WAS_ALLOWED, wasAllowed);
        outState.putInt(KEY_USER_ID, userId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume();
        // The notification is cancelled only when Utils reports the device unlocked and awake;
        // otherwise it stays.
        if (Utils.isDeviceUnlockedAndAwake()) {
            hideTfaNotification();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.onStop();

        // Activity.isFinishing() is also true after a plain finish(), so that path still stops the
        // service and cancels the notification.
        if (isFinishing()) {
            finishAndClear();
        }
    }

    private void finishAndClear() {
        // Set before stopping the service so intents arriving during teardown are ignored by
        // processIntent.
        isFinishing = true;
        TfaRequestObtainerService.stopTfaService(TfaResolveActivity.this);
        hideTfaNotification();
        finish();
    }

    private void processIntent(Intent intent) {
        if (isFinishing) {
            return;
        }

        if (intent.hasExtra(KEY_REQUEST_RESPONSE)) {
            GetRequestResponse response = intent.getParcelableExtra(KEY_REQUEST_RESPONSE);
            // A request with a new id replaces the one on screen; the id and action are stored
            // before the dialog opens.
            if (!requestId.equals(response.request.requestId)) {
                TfaRequest request = response.request;
                action = request.action;
                requestId = request.requestId;
                // Makes this the current intent so showDialog and later sendResult read the map
                // and account of this request.
                setIntent(intent);
                showDialog(request);
            }

        } else if (intent.hasExtra(KEY_ERROR)) {
            // Removes the progress dialog shown by sendResult before the outcome is shown.
            ProgressDialogFragment.hide(getSupportFragmentManager());
            processError(intent.getIntExtra(KEY_ERROR, 0));

        } else if (intent.hasExtra(KEY_FINISH)) {
            ProgressDialogFragment.hide(getSupportFragmentManager());
            if (wasAllowed) {
                finishAndClear();
            } else {
                ChangePwdDialogFragment.showDialog(action, getSupportFragmentManager(), TAG_CHANGE_PASSWORD);
            }

        } else if (intent.hasExtra(KEY_PIN)) {
            ProgressDialogFragment.hide(getSupportFragmentManager());
            PinDialogFragment.showDialog(intent.getStringExtra(KEY_PIN), getSupportFragmentManager(), TAG_PIN_DIALOG);

        } else {
            // Reached by an intent with none of the four extras, for example a launch not built by
            // a factory.
            throw new IllegalStateException("Not supported operation.");
        }
    }

    private void processError(int error) {
        if (error == ERROR_NO_INTERNET) {
            OkDialogFragment.showDialog(R.string.two_fa_resolve_dialog_error_internet, getSupportFragmentManager(), TAG_ERROR_DIALOG);
        } else {
            OkDialogFragment.showDialog(R.string.two_fa_resolve_dialog_error_fatal, getSupportFragmentManager(), TAG_ERROR_DIALOG);
        }
    }

    @Override
    public void onPositive(String tag) {
        switch (tag) {
            case TAG_RESOLVE_DIALOG:
                // A positive answer on the resolve dialog means allow.
                sendResult(true);
                break;

            case TAG_CHANGE_PASSWORD:
                goToChangePasswordWeb();
                break;

            case TAG_PIN_DIALOG:
            case TAG_ERROR_DIALOG:
                // The PIN and error dialogs only acknowledge, so their positive button ends the
                // flow.
                finishAndClear();
                break;

        }
    }

    @Override
    public void onNegative(String tag) {
        // Negative means deny on the resolve dialog and declining on the change-password dialog;
        // other tags are ignored.
        if (tag.equals(TAG_RESOLVE_DIALOG)) {
            sendResult(false);
        } else if (tag.equals(TAG_CHANGE_PASSWORD)) {
            finishAndClear();
        }
    }

    @Override
    public void onNeutral(String tag) {

    }

    private void sendResult(boolean result) {
        // Stored before the service call so the finish intent that follows can tell allow from
        // deny.
        wasAllowed = result;
        if (result) {
            Analytics.logEvent(AnalyticsEvent.TFA_REQUEST_ALLOW);
        } else {
            Analytics.logEvent(AnalyticsEvent.TFA_REQUEST_DENY);
        }
        // The progress dialog stays until an error, finish or PIN intent hides it in
        // processIntent.
        ProgressDialogFragment.show(getSupportFragmentManager());
        // This reads the intent of the request on screen: processIntent sets each new request's
        // intent as the activity's intent, so its account is used.
        TfaAccount account = getIntent().getParcelableExtra(KEY_TFA_ACCOUNT);
        TfaRequestObtainerService.sendResult(result, account.getUserId(), this);
    }

    private void showDialog(TfaRequest request) {
        // Any earlier resolve dialog is dismissed so a newer request replaces it rather than
        // stacking on top.
        if (getSupportFragmentManager().findFragmentByTag(TAG_RESOLVE_DIALOG) != null) {
            ((DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_RESOLVE_DIALOG)).dismiss();
        }
        GetMapResponse mapResponse = getIntent().getParcelableExtra(KEY_MAP_RESPONSE);
        TfaAccount account = getIntent().getParcelableExtra(KEY_TFA_ACCOUNT);
        // Kept for the change-password page opened after a denial.
        userId = account.getUserId();

        ResolveDialogFragment.showDialog(getSupportFragmentManager(), request, account, mapResponse, TAG_RESOLVE_DIALOG);
        Analytics.logEvent(AnalyticsEvent.TFA_REQUEST_SHOWN);
    }

    private void goToChangePasswordWeb() {
        MainActivityViewModel.startMainActivityToShowGeneratedUrl(this, "https://account.example/password", userId);
        // Uses finish() rather than finishAndClear; onStop then still calls finishAndClear because
        // the activity is finishing.
        finish();
    }

    private void hideTfaNotification() {
        NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Cancels by the fixed TFA notification id, whichever request posted it.
        manager.cancel(NotificationManagerHelper.TFA_NOTIFICATION_ID);
    }
}
