/*
 * Screen that confirms and starts logging out of Synchro. onCreate redirects to
 * SynchroInfoActivity when there is no account and none of this screen's dialogs is up; otherwise
 * it wires the buttons, registers an ICC listener for two sync events and attaches
 * SynchroLogoutRetainFragment. Logout goes straight to that fragment, or first through
 * DisablePwdSyncDialogFragment when password sync is on. The fragment reports back through the
 * listener methods here, which show progress, error or success dialogs, and dismissing the success
 * dialog closes the screen.
 */
package cz.obrirel.sbrowser.synchro;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.dialog.DisablePwdSyncDialogFragment;
import cz.obrirel.sbrowser.view.dialog.OkDialogFragment;
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment;
import cz.obrirel.sbrowser.view.dialog.listener.IOnDismissListener;

/**
 * Activity for logging out from User Synchro.
 */
public class SynchroLogoutActivity extends AppCompatActivity
        implements SynchroLogoutRetainFragment.ISynchroLogoutListener,
        DisablePwdSyncDialogFragment.IDisablePwdSyncListener,
        IOnDismissListener {

    /**
     * The two dialog tags serve two roles: onCreate looks them up to decide whether to keep the
     * screen, and onDismiss uses them to tell the success dialog from the error dialog.
     */
    private static final String TAG_ERROR_DIALOG_FRAGMENT = "error";
    private static final String TAG_SUCCESS_DIALOG_FRAGMENT = "success";
    /**
     * Static, so it reflects whichever instance was last resumed or paused; true only between
     * onResume and onPause.
     */
    private static boolean activityVisible = false;

    /**
     * Context
     */
    private Context context;
    private PersistentConfig config;

    /**
     * Buttons
     */
    private View upBtn;
    private TextView cancelBtn;
    private TextView logoutBtn;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The config is read in logout() to choose between the plain logout and the password-sync
        // dialog.
        config = new PersistentConfig(context);

        Account account = SynchroAccount.getAccount(context);

        // Fragments shown through the fragment manager survive recreation of the activity. A
        // recreated screen that still holds a progress, error or success dialog therefore keeps
        // its layout even when no account exists.
        boolean isDialogShowing = ProgressDialogFragment.isShowingProgress(getSupportFragmentManager());
        isDialogShowing |= getSupportFragmentManager().findFragmentByTag(TAG_ERROR_DIALOG_FRAGMENT) != null;
        isDialogShowing |= getSupportFragmentManager().findFragmentByTag(TAG_SUCCESS_DIALOG_FRAGMENT) != null;

        // Without an account and without any of those dialogs there is nothing to log out of, so
        // the user is sent to the info screen instead.
        if (account == null && !isDialogShowing) {
            //this activity shouldnt be called
            startActivity(new Intent(context, SynchroInfoActivity.class));
            finish();
        } else {
            setContentView(R.layout.synchro_activity_logout_info);

            View actionBar = findViewById(R.id.actionbar);
            upBtn = findViewById(R.id.up_btn);
            TextView title = (TextView) actionBar.findViewById(R.id.title);

            TextView headline = (TextView) findViewById(R.id.headline);
            TextView message = (TextView) findViewById(R.id.message);
            cancelBtn = (TextView) findViewById(R.id.cancel_btn);
            logoutBtn = (TextView) findViewById(R.id.logout_btn);

            Typeface fontRegular = TypefaceHelper.get(context, "Roboto-Regular");
            Typeface fontMedium = TypefaceHelper.get(context, "Roboto-Medium");
            title.setTypeface(fontMedium);
            headline.setTypeface(fontRegular);
            message.setTypeface(fontRegular);
            cancelBtn.setTypeface(fontRegular);
            logoutBtn.setTypeface(fontRegular);

            // The up and cancel buttons both go through onBackPressed, so they also open the
            // settings screen before finishing.
            upBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            logoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });

            //register for sync start / stop events to show progress
            Application.icc.register(204, syncEventListener);
            Application.icc.register(205, syncEventListener);

            // Attaches the fragment that carries out the logout and calls back into this
            // activity's listener methods.
            SynchroLogoutRetainFragment.addToFragmentManager(getSupportFragmentManager());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onStart(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        activityVisible = true;
        Analytics.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
        Analytics.onPause(context);
    }

    @Override
    protected void onStop(){
        super.onStop();
        Analytics.onStop(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //we don't want to be registered for ICC event anymore
        Application.icc.unregister(204, syncEventListener);
        Application.icc.unregister(205, syncEventListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the Synchro settings screen and ends this one, rather than
        // returning to the previous activity.
        SynchroUtils.startSettings(context, false);
        finish();
    }

    @Override
    public void onDisablePwd(@Nullable String pwdHash) {
        // Called by the disable-password-sync dialog; the hash may be null and is passed on
        // unchanged to the retain fragment's password-aware logout.
        SynchroLogoutRetainFragment.logoutWithPwdSynchro(getSupportFragmentManager(), pwdHash);
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.hide(getSupportFragmentManager());
    }

    @Override
    public void showSynchroErrorDialog(int reasonStringRes) {
        OkDialogFragment.showDialog(reasonStringRes, getSupportFragmentManager(), TAG_ERROR_DIALOG_FRAGMENT);
    }

    @Override
    public void onLoggedOutSuccessfully() {
        OkDialogFragment.showDialog(R.string.synchro_logout_success, getSupportFragmentManager(), TAG_SUCCESS_DIALOG_FRAGMENT);
    }

    @Override
    public void onDismiss(@NonNull String tag) {
        // Dismissing the error dialog leaves the screen open so the user can try again or leave.
        if (tag.equals(TAG_SUCCESS_DIALOG_FRAGMENT)) {
            finish();
        }
    }

    /**
     * Start process of logging out from Synchro
     */
    private void logout() {
        // With password sync on, the logout is started later from onDisablePwd once the dialog
        // answers; otherwise it starts at once.
        if (config.isSynchroPasswordsEnabled()) {
            // passwords synchro is enabled, show the dialog for disabling it
            DisablePwdSyncDialogFragment.showDialog(getSupportFragmentManager(), DisablePwdSyncDialogFragment.TAG);
        } else {
            SynchroLogoutRetainFragment.logout(getSupportFragmentManager());
        }
    }

    /**
     * Event listener for Synchro events - we want to show/hide progress on full screen
     */
    private Icc.IccListener syncEventListener = new Icc.IccListener() {
        @Override
        public void onIccEvent(int event, Bundle data) {
            if (event == 204) {
                showProgress();
            } else if (event == 205) {
                hideProgress();
            }
        }
    };
}
