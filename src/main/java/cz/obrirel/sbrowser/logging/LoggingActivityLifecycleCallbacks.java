/*
 * Writes a verbose Timber line naming the activity's class and the lifecycle step whenever an
 * activity is created, started, resumed, paused, stopped or destroyed. Saving instance state is
 * the one callback that logs nothing.
 */
package cz.obrirel.sbrowser.logging;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LoggingActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // getSimpleName drops the package, so two activities with the same class name in different
        // packages produce identical lines.
        Timber.v(activity.getClass().getSimpleName().concat(" onCreated."));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.v(activity.getClass().getSimpleName().concat(" onDestroyed."));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.v(activity.getClass().getSimpleName().concat(" onPaused."));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.v(activity.getClass().getSimpleName().concat(" onResumed."));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Not logged.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.v(activity.getClass().getSimpleName().concat(" onStarted."));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.v(activity.getClass().getSimpleName().concat(" onStopped."));
    }

}
