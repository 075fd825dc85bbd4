/*
 * Runs the pre-login screen for synchronization and the sign-in flow that follows it. onCreate
 * reads the intent extras and sends an already logged-in user straight to settings; otherwise it
 * offers a classic login through LoginHelper or, when a shared account was passed, a background
 * login through SznAccountManager. Both paths reach onUserLoggedIn, which saves the account, adds
 * a TFA account and queues an email-push request on ProcessRetainedFragment. That fragment calls
 * back onFinished, which turns on handoff, autofill and history sync and then opens settings. The
 * shouldShowProgress flag is shared between these steps so the progress dialog is shown from
 * onPostResume rather than while returning from login.
 */
package cz.obrirel.sbrowser.synchro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.obrirel.auth.SznAccountListener;
import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznLoginResultHelper;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.sharedaccounts.SharedAccount;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.LanguageActivity;
import cz.obrirel.sbrowser.LoginHelper;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.async.ProcessRetainedFragment;
import cz.obrirel.sbrowser.async.Task;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;
import cz.obrirel.sbrowser.synchro.account.SharedAccountParcelable;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * Shows pre-login info regarding synchronization.
 */
public class SynchroInfoActivity extends LanguageActivity implements SznAccountListener, ProcessRetainedFragment.IProcessFinishListener {
    // A URL to register a new main account
    private static final String REGISTRATION_URL = "https://signup.example/?service=email";
    /**
     * Bundle key under which isUserLoggingIn survives activity recreation.
     */
    private static final String KEY_IS_USER_LOGGING_IN = "is_user_logging_in";

    // An integer as an identifier of the result after enabling email push
    private static final int RC_ENABLE_PUSH = 0;
    /**
     * Always this activity itself, assigned in onCreate, and reused by listeners and Rx callbacks.
     */
    private Context context;
    // A source where this activity is launched from
    private String source;

    // Flag if the progress should be shown in onPostResume() method
    private boolean shouldShowProgress = false;

    /**
     * Becomes true as soon as the screen is shown and is saved in onSaveInstanceState. After a
     * recreation mid-login, when SynchroAccount already holds the new account, a restored true
     * skips the redirect to settings so the pending flow can still reach onFinished.
     */
    private boolean isUserLoggingIn = false;

    /**
     * Analytics source string, passed on to login events and the Icc event after login.
     */
    public static final String EXTRA_SOURCE = "calling_source";

    /**
     * Null means a classic login; otherwise the screen offers sign-in as this shared account.
     */
    private SharedAccount sharedAccount = null;
    public static final String EXTRA_SHARED_ACCOUNT = "shared_account";

    /**
     * True when the user arrived by tapping Login in onboarding; the skip button then falls back
     * to a classic login instead of closing.
     */
    public static final String EXTRA_ONBOARDING_LOGIN_BTN_CLICKED = "onboarding_login_btn_clicked";
    public static final String EXTRA_GOTO_CONTACTS = "goto_contacts";

    // Contains value true in case when logged user tapped on 'Login' button in Onboarding Start.
    private boolean onboardingLoginBtnClicked = false;

    // Whether settings should open contacts after login.
    private boolean gotoContacts = false;

    public SynchroInfoActivity() {
        super();
    }

    /**
     * Start this activity
     */
    public static void startSynchroInfoActivity(Context context, String source) {
        // Delegates with no shared account and both flags false, so the screen shows the classic
        // login and register layout.
        startSynchroInfoActivity(context, source, null, false, false);
    }

    public static void startSynchroInfoActivity(Context context, String source, SharedAccount sharedAccount,
                                                boolean onboardingLoginBtnClicked, boolean gotoContacts) {
        Intent intent = new Intent(context, SynchroInfoActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        // Wrapped as a parcelable for the intent; onCreate converts it back with toSharedAccount.
        SharedAccountParcelable sharedAccountParcelable = SharedAccountParcelable.fromSharedAccount(sharedAccount);
        intent.putExtra(EXTRA_SHARED_ACCOUNT, sharedAccountParcelable);
        intent.putExtra(EXTRA_ONBOARDING_LOGIN_BTN_CLICKED, onboardingLoginBtnClicked);
        intent.putExtra(EXTRA_GOTO_CONTACTS, gotoContacts);
        context.startActivity(intent);
    }

    // Calling sources used in analytics events
    public static final String SOURCE_BROWSER = "browser";
    public static final String SOURCE_EMAIL = "email";
    public static final String SOURCE_PREMIUM = "premium";
    public static final String SOURCE_SPEED_DIAL = "speeddial";
    public static final String SOURCE_WIDGET = "widget";
    public static final String SOURCE_UNKNOWN = "unknown";
    public static final String SOURCE_SHARED = "shared";
    public static final String SOURCE_RELOGIN = "relogin";
    public static final String SOURCE_NOTIFICATION_SETTINGS = "notification-settings";
    public static final String SOURCE_ONBOARDING = "onboarding";

    // Views
    private TextView loginBtn;
    private TextView registerBtn;
    private TextView skipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        onboardingLoginBtnClicked = getIntent().getBooleanExtra(EXTRA_ONBOARDING_LOGIN_BTN_CLICKED, false);
        gotoContacts = getIntent().getBooleanExtra(EXTRA_GOTO_CONTACTS, false);

        SharedAccountParcelable sharedAccountParcelable =
                getIntent().getParcelableExtra(EXTRA_SHARED_ACCOUNT);
        // Turns the parcelable extra back into a SharedAccount; this selects which layout and
        // login path the screen uses.
        sharedAccount = SharedAccountParcelable.toSharedAccount(sharedAccountParcelable);

        // A fresh start always yields false; only a restored state can carry true.
        isUserLoggingIn = savedInstanceState != null &&
                savedInstanceState.getBoolean(KEY_IS_USER_LOGGING_IN);

        boolean isShowingProgress = ProgressDialogFragment.isShowingProgress(getSupportFragmentManager());
        // Redirects to settings only when an account exists, no progress dialog is up and no login
        // was in progress. Without the last two checks, a recreation during login would jump to
        // settings before sync setup ran.
        if(SynchroAccount.getAccount() != null && !isShowingProgress && !isUserLoggingIn) {
            SynchroUtils.startSettings(context, false);
            finish();
            return;
        }

        // Marks the flow as started so a later recreation does not hit the redirect above.
        isUserLoggingIn = true;

        setContentView(R.layout.synchro_activity_login_info);

        // Set ActionBar to support vector drawables and change back icon
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.synchro_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back);
        // The toolbar's back arrow closes the screen, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView headline = findViewById(R.id.headline);
        TextView message = findViewById(R.id.message);
        loginBtn = findViewById(R.id.login_btn);
        registerBtn = findViewById(R.id.register_btn);
        skipBtn = findViewById(R.id.skip_btn);

        // Show register link url bellow register btn
        setRegistrationLink();

        // Change font
        Typeface typeface = TypefaceHelper.get(context, "TriviaSeznam");
        headline.setTypeface(typeface);
        message.setTypeface(typeface);
        registerBtn.setTypeface(typeface);

        // Adjust text layout when coded as premium dialog
        if(SOURCE_PREMIUM.equals(source)) {
            // Premium callers get start-aligned purchase texts in place of the default headline
            // and message.
            headline.setGravity(Gravity.START);
            headline.setText(R.string.purchase_login_headline);

            message.setGravity(Gravity.START);
            message.setText(R.string.purchase_login_message);
        }

        // Change layout of texts when deal with SharedAccount
        if (sharedAccount != null) {
            // For a shared account the register link is hidden and the skip button is shown; the
            // headline names the shared account.
            registerBtn.setVisibility(View.GONE);
            skipBtn.setVisibility(View.VISIBLE);
            headline.setText(getString(R.string.synchro_shared_login_title, sharedAccount.user.accountName));
            loginBtn.setText(R.string.synchro_shared_login_btn);
            // Coming from onboarding login, skip means use another account (a classic login);
            // otherwise it just declines the shared account.
            skipBtn.setText(onboardingLoginBtnClicked ? R.string.synchro_shared_login_other_btn : R.string.synchro_shared_login_skip_btn);
        }

        // Set listener for login btn
        loginBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View view) {
                // Fire log analytics event
                Analytics.logLoginEvent(AnalyticsEvent.SETTINGS_LOGIN_START, source);

                // Open Seznam login activity [Classic login] / Start Shared account login process [SharedAccount login]
                if (sharedAccount == null) {
                    // Classic login leaves this screen; its result comes back through
                    // onActivityResult.
                    launchLogin();
                } else {
                    // Shared login stays on this screen and runs in the background.
                    loginSharedAccount();
                }

            }
        });

        // Set listener for skip btn
        skipBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View view) {
                // Mark SharedAccount as visited.
                if (sharedAccount != null) {
                    // Recorded in PersistentConfig so this shared account is marked as skipped.
                    PersistentConfig config = new PersistentConfig(context);
                    config.skipSharedAccount(sharedAccount);
                }

                // Launch login or finish activity according to current login context.
                if (onboardingLoginBtnClicked) {
                    launchLogin();
                } else {
                    finish();
                }
            }
        });

        // Registers the fragment that enableEmailPush later hands its request to; its completion
        // comes back in onFinished.
        ProcessRetainedFragment.createAndAddToFragmentManager(getSupportFragmentManager());
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.onStart(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        Analytics.onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.onStop(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the login-in-progress flag that onCreate checks before redirecting.
        outState.putBoolean(KEY_IS_USER_LOGGING_IN, isUserLoggingIn);
    }

    @Override
    public void onBackPressed() {
        // Closes without going further back, whatever state the login is in.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login activity's result to SznLoginResultHelper with this activity as the
        // listener that receives the outcome.
        SznLoginResultHelper.handleResult(requestCode, resultCode, data, this);
    }

    /*****************************
     ***** SznAccountManager ****
     ****************************/

    public void onUserLoggedIn(SznUser user) {
        // Logs the success event with the calling source, then continues the flow;
        // loginSharedAccount also calls this directly.
        Analytics.logLoginEvent(AnalyticsEvent.SETTINGS_LOGIN_SUCCESS, source);
        onAccountObtained(user);
    }

    public void onLoginError(String errorMessage) {
        // A failure is only logged; the screen stays so the user can retry.
        Analytics.logEvent(AnalyticsEvent.SETTINGS_LOGIN_FAIL.addParam("reason", errorMessage));
    }

    public void onCancel() {
        // Nothing to do, we are still on this screen.
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Showing the dialog is deferred to onPostResume, where fragment transactions can be
        // committed after returning from the login activity. The flag is cleared first so the
        // dialog is shown once.
        if (shouldShowProgress) {
            shouldShowProgress = false;
            ProgressDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**********************************
     ***** IProcessFinishListener ****
     *********************************/

    @Override
    public void onFinished(Task task) {
        // Runs whatever the email-push request produced; its result is not inspected here.
        saveProceedHandoffAndHistory();
    }

    /*****************************************************
     ***** HELPER METHODS (called after login success ****
     *****************************************************/

    private void hideProgressSafely() {
        // Allows state loss because the callbacks that call this can fire when the activity state
        // is already saved.
        ProgressDialogFragment.hideWithAllowingStateLoss(getSupportFragmentManager());
    }

    private void onAccountObtained(SznUser user) {
        // Save account
        SynchroAccount.setAccount(user);
        // Stores the user id so later runs know which user is logged in.
        new PersistentConfig(context).setLoggedUserId(user.userId);

        // The TFA setup is started first and continues in the background; enableEmailPush then
        // starts the step that ends in onFinished.
        addTfaAccount(user);
        enableEmailPush();
    }

    private void saveProceedHandoffAndHistory() {
        // First, switch on handoff synchronization.
        HandoffSyncManager.getInstance().login();

        // First, switch on autofill synchronization.
        AutofillSyncManager.getInstance().login();

        // History login runs on the io scheduler. doFinally fires on success and on error alike,
        // so settings always open and the screen always finishes even if history sync fails;
        // errors are only logged.
        HistorySyncManager.getInstance().requestLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    hideProgressSafely();
                    // Announces the completed login through Icc, carrying the calling source.
                    Application.icc.send(new Icc.IccEvent(303).add(EXTRA_SOURCE, source));
                    // enable email login notifications
                    new NotificationPreferenceManager(context).enableAndSaveEmailNotification(true);
                    // start settings activity
                    SynchroUtils.startSettings(context, true, gotoContacts);
                    // Closes this screen after opening settings, so going back does not return to
                    // it.
                    finish();
                })
                .subscribe(b -> Timber.i("Sync history successful."), Timber::e);
    }

    private void addTfaAccount(SznUser user) {
        TfaAccountManager tfaAccountManager = new TfaAccountManager();
        // Only when no TFA account exists for this user id: one is added, then its devices are
        // refreshed on the io scheduler without waiting for the result.
        if(tfaAccountManager.loadTfaAccount(user.userId) == null) {
            tfaAccountManager.addTfaAccount(null, user.accountName, user.userId);
            Single.just(user.accountName)
                    .map(tfaAccountManager::updateTfaAccountDevices)
                    .subscribeOn(Schedulers.io())
                    .subscribe(aBoolean -> {
                        // A false result or a thrown error is only logged; login continues
                        // regardless.
                        if(!aBoolean) {
                            Timber.w("Failed to update TfaDevices for logged user.");
                        }}, throwable -> Timber.e(throwable, "Failed to update TfaDevices for logged user."));
        }
    }

    private void enableEmailPush() {
        // Show progress when we know whether email synchro will be enabled
        shouldShowProgress = true;

        // Built with the application context so the request does not hold this activity.
        MethodRequest<Void> methodRequest = SynchroUtils.createEnableEmailPushRequest(getApplicationContext());
        // Runs the request on its own thread inside the retained fragment; completion arrives in
        // onFinished with request code RC_ENABLE_PUSH.
        ProcessRetainedFragment.processMethodRequestInOwnThread(getSupportFragmentManager(), methodRequest, RC_ENABLE_PUSH);
    }

    /**
     * Show register link url bellow register btn
     */
    private void setRegistrationLink() {
        // Only part of the localized text is clickable; the span offsets below are fixed character
        // positions into this string.
        String registrationText = getString(R.string.synchro_register);
        Spannable spanned = new SpannableString(registrationText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(final View textView) {
                // Fire Analytics events
                Analytics.logEvent(AnalyticsEvent.SETTINGS_LOGIN_REGISTER);
                if (SOURCE_PREMIUM.equals(source)) {
                    Analytics.logEvent(AnalyticsEvent.REGISTER_START.addParam("source", "premium"));
                }

                // Opens the registration page inside this app's MainActivity as a view intent,
                // rather than in an outside browser.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(REGISTRATION_URL));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the palette color with no underline, so the link looks like a button label.
                ds.setColor(ContextCompat.getColor(context, R.color.palette_primary));
                ds.setUnderlineText(false);
            }
        };

        // Find start position, where the substring begins
        int start = 19;

        // If locale is located in another country than czechia and slovakia
        Locale locale = context.getResources().getConfiguration().locale;
        if(locale != null && !locale.getISO3Country().equals("CZE") && !locale.getISO3Country().equals("SVK")) {
            start = 20;
        }

        // Avoid IndexOutOfBoundsException
        start = Math.min(start, spanned.length());

        // Find end position, where the substring ends
        int end = Math.min(36, spanned.length());

        // Set clickable span
        spanned.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set spanned text to the view
        registerBtn.setMovementMethod(LinkMovementMethod.getInstance());
        // A nearly transparent highlight, so tapping the link shows no visible highlight.
        registerBtn.setHighlightColor(0x01000000);
        // Setting the text after the movement method lets the span receive taps.
        registerBtn.setText(spanned);
    }

    /**
     * Helper method to manage login
     */
    private void launchLogin() {
        LoginHelper.login(this);
    }

    /**
     * Helper method for shared account login process.
     */
    private void loginSharedAccount() {
        // Show progress dialog.
        shouldShowProgress = false;
        // Here the dialog is shown at once, since no activity result is pending; the flag is
        // cleared so onPostResume does not show a second one.
        ProgressDialogFragment.show(getSupportFragmentManager());

        // Log in shared account and continue with the login flow after successful sign in.
        Single.just(new SznAccountManager(context))
                .subscribeOn(Schedulers.io())
                .map(sznAccountManager -> {
                    // Create access scopes string.
                    String scopes = ScopeFactory.createScopesForLoginWithTfa();

                    // Runs on the io scheduler because subscribeOn is above; a thrown error skips
                    // to the error handler.
                    return sznAccountManager.loginSharedAccount(sharedAccount, scopes);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sznUser -> {
                    // Mark SharedAccount as visited.
                    if (sharedAccount != null) {
                        PersistentConfig config = new PersistentConfig(context);
                        config.skipSharedAccount(sharedAccount);
                    }
                    // Save user id to persistent config.
                    onUserLoggedIn(sznUser);
                    // onUserLoggedIn reached enableEmailPush, which set shouldShowProgress to
                    // true. The dialog is already showing, so the flag is reset to prevent a
                    // duplicate in onPostResume.
                    shouldShowProgress = false;
                }, throwable -> {
                    Timber.e(throwable, "Shared account login failed.");
                    // On failure the dialog is closed and the user stays on this screen with an
                    // error toast.
                    hideProgressSafely();
                    Toast.makeText(context, R.string.synchro_login_error, Toast.LENGTH_LONG).show();
                });
    }
}
