/*
 * On any received broadcast, reschedules nameday widget alarms through
 * NamedayWidgetProvider.schedule, reading every stored alarm from Alarm.getAllWidgets. An alarm is
 * scheduled only if its type is SVATKY and no other alarm in the list carries the same widget id.
 * Every pair is compared, so the cost grows with the square of the alarm count.
 */
package cz.obrirel.sbrowser.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.widgets.NamedayWidgetProvider;

import java.util.List;

/**
 * Broadcast receiver, který znovu naplánuje alarmy widgetů svátků,
 * jejichž id widgetu nesdílí žádný jiný alarm.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        List<Alarm> allWidgets = Alarm.getAllWidgets();

        for (Alarm alarm : allWidgets) {
            boolean continueChecking = false;

            for (Alarm alarmNew : allWidgets) {
                // Skips the alarm itself, and any alarm equal to it, so an alarm never counts as
                // sharing its own widget id.
                if (alarm.equals(alarmNew)) {
                    continue;
                }

                if (alarm.getWidId().equals(alarmNew.getWidId())) {
                    continueChecking = true;
                    break;
                }
            }

            if (alarm.getType() == Type.SVATKY && !continueChecking) {
                NamedayWidgetProvider.schedule(context, alarm);
            }
        }
    }
}
