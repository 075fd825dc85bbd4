/*
 * Runs synchronization logout in an AsyncTask owned by a retained, view-less fragment so the work
 * survives activity recreation. An activity adds the fragment once with addToFragmentManager, and
 * the static logout methods find it by TAG and start the matching task. The task disables sync
 * features and clears account data in the background. onPostExecute stores the outcome in result,
 * and tryToFinish delivers it to the attached ISynchroLogoutListener only while the fragment is
 * resumed. If the activity is paused or gone, isWaitingForFinish keeps the outcome until onResume
 * retries.
 */
package cz.obrirel.sbrowser.synchro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.email.pushserver.EmailPushManager;
import cz.obrirel.sbrowser.synchro.fav.FavSynchro;
import cz.obrirel.sbrowser.synchro.hal.HalTreeDoesNotExistException;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;
import cz.obrirel.sbrowser.synchro.login.SessionCloser;
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro;
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider;

/**
 * Retain fragment to logout
 */
public class SynchroLogoutRetainFragment extends Fragment {
    public static final String TAG = SynchroLogoutRetainFragment.class.getCanonicalName();
    private SznUser sznUser = null;
    private Context applicationContext;
    private PersistentConfig config;
    /**
     * Null means logout succeeded; otherwise it holds the string resource of the error to show.
     */
    private Integer result;
    /**
     * Set when the task has ended but its outcome has not been delivered yet.
     */
    private boolean isWaitingForFinish;
    /**
     * Tracks onResume and onPause; results and progress reach the listener only while this is
     * true.
     */
    private boolean isResumed;

    private ISynchroLogoutListener synchroLogoutListener;
    private AsyncTask<Boolean, Void, Integer> task = null;

    /**
     * Adds the fragment only if none is registered under TAG, so repeated calls leave a single
     * instance.
     */
    public static void addToFragmentManager(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            SynchroLogoutRetainFragment fragmentToAdd = new SynchroLogoutRetainFragment();
            fm.beginTransaction().add(fragmentToAdd, TAG).commit();
        }
    }

    public static void logoutWithPwdSynchro(FragmentManager fm, boolean hideBeforeDel) {
        SynchroLogoutRetainFragment fragment = (SynchroLogoutRetainFragment) fm.findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.logoutWithPwdSynchro(hideBeforeDel);
        } else {
            // Without the fragment no logout runs; the situation is only reported as a non-fatal
            // exception.
            Analytics.logNonFatalException(new IllegalStateException("SynchroLogoutRetainFragment couldn't be found."));
        }
    }

    public static void logout(FragmentManager fm) {
        SynchroLogoutRetainFragment fragment = (SynchroLogoutRetainFragment) fm.findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.logout();
        } else {
            Analytics.logNonFatalException(new IllegalStateException("SynchroLogoutRetainFragment couldn't be found."));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its task and stored result, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only the first attach captures the account and config. A re-attach after recreation
        // keeps them, because applicationContext is no longer null.
        if (applicationContext == null) {
            sznUser = SynchroAccount.getAccount();
            applicationContext = activity.getApplicationContext();
            config = new PersistentConfig(applicationContext);
        }

        if (getActivity() != null) {
            if (getActivity() instanceof ISynchroLogoutListener) {
                // The listener is set only when the host activity implements the interface;
                // otherwise outcomes are held back and never delivered.
                synchroLogoutListener = (ISynchroLogoutListener) getActivity();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        if (isWaitingForFinish) {
            tryToFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the old activity is not called; the next onAttach sets it again.
        synchroLogoutListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (task != null) {
            // Interrupts a running task when the fragment is really destroyed; retained instances
            // reach this only at final teardown.
            task.cancel(true);
            task = null;
        }
    }

    private void logoutWithPwdSynchro(boolean hideBeforeDel) {
        // The boolean is forwarded to PwdSynchro.disable as hideBeforeDel.
        task = new PwdSynchroLogoutAsyncTask();
        task.execute(hideBeforeDel);
    }

    private void logout() {
        task = new SynchroLogoutAsyncTask();
        task.execute();
    }

    private void tryToFinish() {
        // Without a listener or while paused, nothing happens and isWaitingForFinish stays true
        // for onResume.
        if (synchroLogoutListener != null && isResumed) {
            isWaitingForFinish = false;
            synchroLogoutListener.hideProgress();

            if (result != null) {
                synchroLogoutListener.showSynchroErrorDialog(result);
            } else {
                synchroLogoutListener.onLoggedOutSuccessfully();
            }
        }
    }

    /**
     * Implemented by the host activity to show progress and the logout outcome.
     */
    public interface ISynchroLogoutListener {
        void showProgress();

        void hideProgress();

        void showSynchroErrorDialog(int errorStringRes);

        void onLoggedOutSuccessfully();
    }

    private class PwdSynchroLogoutAsyncTask extends SynchroLogoutAsyncTask {

        @Override
        protected Integer doInBackground(Boolean... input) {
            // A null argument array falls back to false.
            boolean hideBeforeDel = input != null ? input[0] : false;
            try {
                // A missing HAL tree is ignored and logout continues. Any other failure stops here
                // with the password error and skips the general logout below.
                PwdSynchro.disable(applicationContext, hideBeforeDel);
            } catch (HalTreeDoesNotExistException e) {
                // try to pass
            } catch (Exception e) {
                return R.string.synchro_pwd_disable_error;
            }

            // Continues with the shared logout steps after passwords are disabled.
            return super.doInBackground(input);
        }
    }

    private class SynchroLogoutAsyncTask extends AsyncTask<Boolean, Void, Integer> {
        @Override
        protected void onPreExecute() {
            // Progress is shown only if an activity is attached and resumed at start; hideProgress
            // is called later regardless.
            if (synchroLogoutListener != null && isResumed) {
                synchroLogoutListener.showProgress();
            }
        }

        @Override
        protected Integer doInBackground(Boolean... input) {
            // disable synchro for favourites and delete all bookmarks with synchro ids
            if (config.isSynchroFavoritesEnabled()) {
                try {
                    FavSynchro.disable(applicationContext);
                } catch (Exception e) {
                    return R.string.synchro_fav_disable_error;
                }
            }

            // first, switch off browser history synchronization.
            HistorySyncManager.getInstance().logout();

            // first, switch off handoff history synchronization.
            HandoffSyncManager.getInstance().logout();

            // first, switch off autofill synchronization.
            AutofillSyncManager.getInstance().logout();

            // disable email push to synchronize email in case it's enabled
            try {
                // Email push failures are ignored, so they never block logout.
                EmailPushManager.disablePush(applicationContext);
            } catch (Exception e) {
                // ignore exception
            }

            // set default switch state to DISABLED
            new NotificationPreferenceManager(applicationContext).enableAndSaveEmailNotification(false);

            // Get user name for later deletion of TFA report account
            String userName = SynchroAccount.getLiteInstance().getEmailAddress();
            // The TFA account is looked up by the account's email address before logout clears it.
            TfaAccountManager tfaAccountManager = new TfaAccountManager();
            TfaAccount tfaAccount = tfaAccountManager.loadTfaAccountByName(userName);

            // logout from synchronization
            SynchroAccount.logout(tfaAccount != null && !TextUtils.isEmpty(tfaAccount.deviceId));

            // A TFA account without a device id is removed; one with a device id is kept, and its
            // presence is passed to SynchroAccount.logout above.
            if(tfaAccount != null && TextUtils.isEmpty(tfaAccount.deviceId)) {
                tfaAccountManager.removeTfaAccount(tfaAccount.userId);
            }

            // Clears the stored name and user id that login saved.
            config.setUserFullName("");
            config.clearLoggedUserId();

            // Reset never show login speed dialog state
            config.setNeverShowSpeedDialogLogin();

            // close sessions of the homepage session cookies
            String sdsssionCookie = Utils.getSpecificCookieValue(SeznamSoftware.getHomePageUrl(null), "ds");
            // Both the "ds" and "appds" homepage cookies are read and their sessions closed under
            // the same "homepage" name.
            String appSessionCookie = Utils.getSpecificCookieValue(SeznamSoftware.getHomePageUrl(null), "appds");
            SessionCloser.logout(sdsssionCookie, "homepage");
            SessionCloser.logout(appSessionCookie, "homepage");

            // Widgets refresh so they stop showing the logged-out user's emails.
            SEmailWidgetProvider.updateEmails(applicationContext);
            HomepageWidgetProvider.updateEmails(applicationContext);

            // Null signals success to onPostExecute and tryToFinish.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Marked before delivery so that, if tryToFinish cannot deliver now, onResume retries.
            isWaitingForFinish = true;
            SynchroLogoutRetainFragment.this.result = result;
            tryToFinish();
        }
    }
}
