/*
 * Schedules and cancels one broadcast per alarm to the alarm receiver, using the alarm id as the
 * pending-intent request code. The backoff path cancels any earlier broadcast, sets a new one
 * whose delay grows with the alarm's error count, and then saves the alarm.
 */
package cz.obrirel.sbrowser.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.widgets.Alarm;

/**
 * Class used to schedule future loading.
 */

public class AlarmHelper {
    /**
     * One minute in milliseconds.
     */
    private static final int MINUTE = 1000 * 60;

    public static void cancelAlarm(Context context, Alarm alarmObj, AlarmManager alarmManager) {
        if (alarmManager == null)
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The earlier pending intent is matched by the request code (the alarm id cast to int) and
        // the receiver component. Extras are not part of the match, so the id extra is not needed
        // here.
        PendingIntent sender = PendingIntent.getBroadcast(context, (int) alarmObj.getId(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(sender);
        sender.cancel();
    }

    /**
     * Clamps into the int range, so 3_000_000_000L becomes Integer.MAX_VALUE. A null argument
     * throws when it is unboxed.
     */
    public static int safeLongToInt(Long l) {
        return (int) Math.max(Math.min(Integer.MAX_VALUE, l), Integer.MIN_VALUE);
    }

    public static void setBackoffAlarm(Context context, Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        /** first cancel previous alarm **/
        cancelAlarm(context, alarm, alarmManager);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", alarm.getId());

        PendingIntent sender = PendingIntent.getBroadcast(context, (int) alarm.getId(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Counts outside 1..6 reset to 0 and set no new alarm, so retries stop after the sixth
        // failure.
        if (alarm.getErrCount() > 6 || alarm.getErrCount() <= 0) {
            alarm.setErrCount(0);
        } else {
            // The delay is (2^n − 1) minutes divided by 6: n=1 gives 10 000 ms, n=3 gives 70 000
            // ms and n=6 gives 630 000 ms.
            long time = (long) (Math.pow(2, alarm.getErrCount()) - 1) * MINUTE / 6L;
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
        }

        // Saving runs in both branches, so a reset count is also persisted. A failure is only
        // printed.
        try {
            BaseDatabase.getInstance().alarmDAO().save(alarm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
