/*
 * Checks the app's state against a remote service each time a non-dialog activity resumes,
 * throttled by timestamps kept in KillswitchPreferences. Lifecycle callbacks track the resumed
 * activity; checkAppState then reports the check as not expired, starts a KillswitchTask with the
 * app name, language and store, or waits for connectivity through ConnectionChecker. The task
 * reports back through onResponse or onRequestFail, which store the next check and info times and
 * pass the outcome to the response handler. Only activities resumed after init are tracked,
 * because the callbacks are registered in the constructor.
 */
package cz.obrirel.killswitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cz.obrirel.killswitch.model.AbstractResponse;
import cz.obrirel.killswitch.model.Info;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class Killswitch implements KillswitchTask.IResponseListener {
    public static final String DEFAULT_LANGUAGE = "cs";
    public static final Store DEFAULT_STORE = Store.GOOGLE;
    private static final String LOGTAG = "KillSwitch";
    private static Killswitch sInstance;
    private final Application mContext;
    private KillswitchTask mKillSwitchTask;
    private KillSwitchResponseHandler mResponseHandler;
    private KillSwitchStateCheckFilter mStateCheckFilter;

    private final String mAppName;

    private final String mLangauge;

    private final Store mStore;

    private InternalCallbacks mInternalCallbacks = new InternalCallbacks();
    private Activity mActiveActivity;

    /**
     * When set, the next-check wait is ignored and an Info repeats after 60000 ms instead of its
     * own interval.
     */
    static boolean sForceTestEnvironment = false;

    public class InternalCallbacks implements Application.ActivityLifecycleCallbacks, ConnectionChecker.OnConnectionChangedListener {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            if (isConnected) {
                Killswitch.this.onConnectionAvailable();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        private InternalCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The dialog's own resume and pause are ignored, so showing it neither starts another
            // check nor clears the tracked activity.
            if (activity instanceof KillswitchActivity) {
                return;
            }
            Killswitch.this.onActivityActivated(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof KillswitchActivity) {
                return;
            }
            Killswitch.this.onActivityDeactivated(activity);
        }
    }

    public interface KillSwitchResponseHandler {
        void onLastCheckNotExpired(Activity activity);

        void onLastInfoNotExpired(Activity activity, Info info);

        void onResponseFailed(Activity activity, Exception exc);

        void onResponseObtained(Activity activity, AbstractResponse abstractResponse);
    }

    public interface KillSwitchStateCheckFilter {
        boolean canCheckAppState(Activity activity);
    }

    public enum Result {
        REQUEST_FAILED,
        INFO_CANCELLED,
        RESPONSE_RUN,
        ACTION_DIE,
        TTL_NOT_EXPIRED,
        SHOW_EVERY_NOT_EXPIRED
    }

    public enum Store {
        GOOGLE,
        HUAWEI;

        /**
         * Lower-case constant name, e.g. GOOGLE gives "google".
         */
        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public static void forceTestEnvironment() {
        sForceTestEnvironment = true;
    }

    public static int getOldVersionCode(Context context) {
        return KillswitchPreferences.getOldBuildVersion(context);
    }

    /**
     * Integer.MIN_VALUE on failure is never greater than a stored build version, so a lookup
     * failure never triggers the upgrade reset in the constructor.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.MIN_VALUE;
        }
    }

    public static KillSwitchResponseHandler createDefaultResponseHandler(Context context) {
        return new DefaultResponseHandler(context);
    }

    /**
     * The listener reference is replaced on every call, even when the singleton already exists and
     * the other arguments are ignored.
     */
    public static Killswitch init(Context context, String appName, String language, Store store, KillswitchListener killswitchListener) {
        DefaultResponseHandler.sListenerReference = new WeakReference<>(killswitchListener);
        return init(context, appName, language, store);
    }

    @Deprecated
    public static Killswitch init(Context context, String appName, KillswitchListener killswitchListener) {
        DefaultResponseHandler.sListenerReference = new WeakReference<>(killswitchListener);
        return init(context, appName);
    }

    public static Killswitch init(Context context, String appName) {
        return init(context, appName, "cs", DEFAULT_STORE);
    }

    public static Killswitch init(Context context, String appName, Store store) {
        return init(context, appName, "cs", store);
    }

    /**
     * The first call wins; later calls return the existing instance and ignore all arguments.
     */
    public static Killswitch init(Context context, String appName, String language, Store store) {
        if (sInstance == null) {
            sInstance = new Killswitch(context, appName, language, store);
        }
        return sInstance;
    }

    private Killswitch(Context context, String appName, String language, Store store) {
        // Keeps the Application context so the singleton does not hold an activity and can
        // register activity lifecycle callbacks.
        this.mContext = (Application) context.getApplicationContext();
        this.mAppName = appName;
        this.mLangauge = language;
        this.mStore = store == null ? DEFAULT_STORE : store;
        this.mStateCheckFilter = new DefautKillSwitchCheckFilter();
        this.mResponseHandler = createDefaultResponseHandler(this.mContext);
        this.mContext.registerActivityLifecycleCallbacks(this.mInternalCallbacks);
        KillswitchPreferences.setAppName(context, appName);
        int buildVersion = KillswitchPreferences.getBuildVersion(context);
        int versionCode = getVersionCode(context);
        // Upgrade detection: stored version 12 and installed 13 clears every stored time and
        // remembers 12 as the old version. The stored version is only rewritten in onResponse, so
        // this repeats on each construction until a response arrives.
        if (versionCode > buildVersion) {
            KillswitchPreferences.clearAll(context);
            KillswitchPreferences.setOldBuildVersion(context, buildVersion);
        }
    }

    public void setStateCheckFilter(KillSwitchStateCheckFilter killSwitchStateCheckFilter) {
        this.mStateCheckFilter = killSwitchStateCheckFilter;
    }

    public void setResponseHandler(KillSwitchResponseHandler killSwitchResponseHandler) {
        this.mResponseHandler = killSwitchResponseHandler;
    }

    /**
     * Clearing the preferences zeroes the next-check time, so the check below passes the time
     * test; the build version is saved as the old version first because clearAll erases it.
     */
    public void forceAppStateCheck() {
        int buildVersion = KillswitchPreferences.getBuildVersion(this.mContext);
        KillswitchPreferences.clearAll(this.mContext);
        KillswitchPreferences.setOldBuildVersion(this.mContext, buildVersion);
        if (this.mActiveActivity != null) {
            checkAppState(this.mActiveActivity);
        }
    }

    /**
     * One-shot: stops listening before checking, so a later connectivity change does not retrigger
     * a check.
     */
    private void onConnectionAvailable() {
        ConnectionChecker.get(this.mContext).removeListener(this.mInternalCallbacks);
        if (this.mActiveActivity != null) {
            checkAppState(this.mActiveActivity);
        }
    }

    private void onActivityActivated(Activity activity) {
        Objects.toString(activity);
        this.mActiveActivity = activity;
        checkAppState(activity);
    }

    private void onActivityDeactivated(Activity activity) {
        Objects.toString(activity);
        this.mActiveActivity = null;
        // Leaving the activity also abandons any wait for connectivity; the next resume checks
        // again.
        ConnectionChecker.get(this.mContext).removeListener(this.mInternalCallbacks);
    }

    private void checkAppState(Activity activity) {
        // At most one request runs at a time; a resume during a request is ignored rather than
        // queued.
        if (this.mKillSwitchTask != null && this.mKillSwitchTask.isRunning()) {
            return;
        }
        // Skips when now is at or before the stored next-check time (unless forced) or when the
        // filter rejects the activity; a next-check of 0 after a clear always lets the check
        // through. Both skip reasons are reported as onLastCheckNotExpired.
        if ((System.currentTimeMillis() <= KillswitchPreferences.getNextCheck(this.mContext) && !sForceTestEnvironment)
                || !this.mStateCheckFilter.canCheckAppState(activity)) {
            if (this.mResponseHandler != null) {
                this.mResponseHandler.onLastCheckNotExpired(activity);
            }
            return;
        }
        // When offline the check is deferred: the listener fires onConnectionChanged(true) later,
        // which calls onConnectionAvailable.
        if (ConnectionChecker.isNetworkAvailable(this.mContext)) {
            this.mKillSwitchTask = new KillswitchTask(this, this.mContext);
            this.mKillSwitchTask.execute(this.mAppName, this.mLangauge, this.mStore);
        } else {
            // Retry once connectivity comes back
            ConnectionChecker.get(this.mContext).addListener(this.mInternalCallbacks);
        }
    }

    @Override
    public void onResponse(AbstractResponse abstractResponse) {
        // A response arriving after the activity paused, or for an activity the filter now
        // rejects, is dropped without storing times; mKillSwitchTask is left set and only
        // isRunning decides whether a new request may start.
        if (this.mActiveActivity == null || !this.mStateCheckFilter.canCheckAppState(this.mActiveActivity)) {
            return;
        }
        long jCurrentTimeMillis = System.currentTimeMillis();
        // E.g. a TTL of 3600000 ms means no new request for one hour after this response.
        KillswitchPreferences.setNextCheck(this.mContext, jCurrentTimeMillis + abstractResponse.getTtlInMillis());
        KillswitchPreferences.setBuildVersion(this.mContext, getVersionCode(this.mContext));
        if (abstractResponse instanceof Info) {
            Info info = (Info) abstractResponse;
            // An Info is shown only once its repeat time has passed; then the next show time is
            // now plus its show-every interval, otherwise the handler is told it is still
            // suppressed.
            if (jCurrentTimeMillis > KillswitchPreferences.getNextInfo(this.mContext)) {
                long j = 60000;
                if (!sForceTestEnvironment) {
                    j = info.getShowEveryInMillis();
                }
                KillswitchPreferences.setNextInfo(this.mContext, jCurrentTimeMillis + j);
                KillswitchPreferences.setInfoJson(this.mContext, info.toJSON());
                if (this.mResponseHandler != null) {
                    this.mResponseHandler.onResponseObtained(this.mActiveActivity, abstractResponse);
                }
            } else if (this.mResponseHandler != null) {
                this.mResponseHandler.onLastInfoNotExpired(this.mActiveActivity, info);
            }
        } else {
            // Any non-Info response resets the info timer, so a later Info is shown at once.
            KillswitchPreferences.setNextInfo(this.mContext, 0L);
            if (this.mResponseHandler != null) {
                this.mResponseHandler.onResponseObtained(this.mActiveActivity, abstractResponse);
            }
        }
        this.mKillSwitchTask = null;
    }

    @Override
    public void onRequestFail(Exception exc) {
        exc.toString();
        Activity activity = this.mActiveActivity;
        if (this.mResponseHandler != null && activity != null) {
            this.mResponseHandler.onResponseFailed(activity, exc);
        }
        this.mKillSwitchTask = null;
    }
}
