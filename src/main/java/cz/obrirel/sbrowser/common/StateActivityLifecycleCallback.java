/*
 * Records whether an activity is currently created, started and resumed, by setting and clearing
 * three flags from the framework's lifecycle callbacks. The flags are plain booleans rather than
 * counters, so when several activities report events, each flag reflects only the most recent
 * matching callback from any of them.
 */
package cz.obrirel.sbrowser.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cz.obrirel.sbrowser.analytics.Analytics;

public class StateActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private boolean resumed = false;
    private boolean started = false;
    private boolean created = false;

    public boolean isCreated() {
        return created;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
        // Every pause also clears the Analytics start-event running flag, along with the resumed
        // flag.
        Analytics.Companion.setStartEventRunning(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        created = false;
    }
}
