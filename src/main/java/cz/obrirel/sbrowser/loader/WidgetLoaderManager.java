/*
 * Runs one load through an alarm's widget loader and acts on the result. On success, the alarm's
 * error count is reset to zero and the alarm is saved to the database. On failure, the count is
 * raised and a backoff alarm is scheduled, unless forbidBCAlarms was called first. The constructor
 * hooks the loader's callback to dispatchLoadResult. load stores the caller's listener before
 * starting the loader, and that listener is then told the outcome.
 */
package cz.obrirel.sbrowser.loader;

import android.content.Context;
import android.location.Location;

import cz.obrirel.sbrowser.alarm.AlarmHelper;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.loader.core.IDataLoaded;
import cz.obrirel.sbrowser.loader.core.WidgetLoader;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.widgets.Alarm;

public class WidgetLoaderManager {

    private WidgetLoader loader;
    private boolean forbidBCAlarms;
    private Context context;
    private IDataLoaded listener;
    private Alarm alarm;

    public WidgetLoaderManager(Context context, Alarm alarm) {
        super();
        try {
            // If the cast or any setup step throws, the exception is only logged and loader may
            // stay null, which execute checks for.
            this.loader = (WidgetLoader) alarm.getLoaderInstance();
            this.context = context;
            this.alarm = alarm;

            //attempt number - backoff strategy
            this.loader.setAttempt(alarm.getErrCount());

            loader.setListener(wasSuccessful -> dispatchLoadResult(WidgetLoaderManager.this, alarm, wasSuccessful));
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    private static void dispatchLoadResult(WidgetLoaderManager instance, Alarm alarm, boolean wasSuccessful) {
        if (wasSuccessful) {
            //reset error count and persist the alarm
            alarm.setErrCount(0);
            try {
                BaseDatabase.getInstance().alarmDAO().save(alarm);
            } catch (Exception e) {
                // If saving fails, the method returns without notifying the caller's listener.
                return;
            }
        } else {
            if (!instance.forbidBCAlarms) {
                instance.handleBackoff(instance.alarm);
            }
        }

        if (instance.listener != null) {
            instance.listener.onDataLoaded(wasSuccessful);
        }
    }

    private void execute(Context context, Location location) {
        // Only a pending loader is updated, and load always passes a null location.
        if (loader != null && loader.isPending()) {
            loader.update(context, location);
        }
    }

    private void handleBackoff(Alarm alarm) {
        //increment error count, so on next try will be use backoff
        alarm.setErrCount(alarm.getErrCount() + 1);
        //set next alarm manually
        AlarmHelper.setBackoffAlarm(context, alarm);
    }

    public void forbidBCAlarms() {
        this.forbidBCAlarms = true;
    }

    public void load(IDataLoaded listener) {
        this.listener = listener;
        execute(context, null);
    }
}
