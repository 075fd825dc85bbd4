/*
 * Handles alarm broadcasts: looks up the stored alarm by its id extra, reschedules it with a
 * backoff when there is no network, and otherwise starts loading that alarm's content.
 */
package cz.obrirel.sbrowser.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.loader.WidgetLoaderManager;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.widgets.Alarm;

/**
 * Receiver that loads content for the alarm (based on the alarm
 * id - long extra)
 */

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields 0, and the lookup below uses the id cast to int.
		long id = intent.getLongExtra("id", 0);

		Alarm alarm = BaseDatabase.getInstance().alarmDAO().findObjectById((int)id);
		
		if(alarm == null) {
            return;
        }

		// Each offline delivery raises the error count before rescheduling, which lengthens the
		// next delay.
		if(!Utils.isNetworkAvailable(context)) {
            alarm.setErrCount(alarm.getErrCount() + 1);
			AlarmHelper.setBackoffAlarm(context, alarm);
			return;
		}

		WidgetLoaderManager loaderManager = new WidgetLoaderManager(context, alarm);
		loaderManager.load(null);
	}

}
