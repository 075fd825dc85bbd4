/*
 * Date and time helpers for display labels and for counting whole calendar days relative to today.
 * Day-level comparisons copy the given calendars into fresh default-zone instances and truncate
 * them to midnight with truncateToDay, so the callers' objects are left unchanged and the time of
 * day is ignored. getRelativeDaysCount builds on isSameDay by stepping one calendar day at a time,
 * and the label methods map Calendar constants to string resources.
 */
package cz.obrirel.sbrowser.helper;

import android.content.Context;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helpers.LanguageHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String getDateLabel(Context context, Calendar cal){
        Locale loc = Locale.getDefault();
        // The pattern starts with a space, which ends up at the start of every returned label;
        // MMMM gives the full month name in the device's default locale.
        String pattern = " dd. MMMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, loc);
        return sdf.format(cal.getTime());
    }


    public static String getTimeLabel(Date date) {
        // Hours are 24-hour and the locale is fixed to Czech, independent of the device language;
        // format receives epoch milliseconds, which DateFormat accepts as a Number.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", new Locale("cs", "CZ"));
        return dateFormat.format(date.getTime());
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // The copies come from Calendar.getInstance, so both days are judged in the default time
        // zone even if the inputs use another one.
        Calendar newCal1 = Calendar.getInstance();
        newCal1.setTimeInMillis(cal1.getTimeInMillis());
        truncateToDay(newCal1);
        Calendar newCal2 = Calendar.getInstance();
        newCal2.setTimeInMillis(cal2.getTimeInMillis());
        truncateToDay(newCal2);
        return newCal1.compareTo(newCal2) == 0;
    }

    /**
     * Mutates the passed calendar in place, which is why callers pass their own copies.
     */
    private static void truncateToDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Vrací počet dní mezi source a dneškem.
     * Např. pokud je dnešní datum, pak source je zítra, vrací 1.
     * Např. pokud je dnešní datum, pak source je včera, vrací -1.
     * @param maxCheckDays  - Při velkém rozdílu mohlo by trvat dlouho (stovky dní) než vypočítá záporný výsledek.
     */
    public static int getRelativeDaysCount(Calendar source, int maxCheckDays) {
        Calendar iteratedDay = Calendar.getInstance();
        truncateToDay(iteratedDay);
        // sourceDay slouží jen pro porovnánávání, abychom měli stále stejné
        // reprezentace dnů co se porovnávají.
        // kdybychom iteratedDay posouvali půlnoci předchozího dne, snažili bychom se porovnávat dvě
        // odlišné reprezentace
        Calendar sourceDay = Calendar.getInstance();
        sourceDay.setTimeInMillis(source.getTimeInMillis());
        truncateToDay(sourceDay);

        // Direction is +1 when source is today or later and -1 when it is earlier; stepping with
        // Calendar.add instead of dividing milliseconds by a day length keeps days that are not 24
        // hours long from skewing the count.
        final int plusOrMinus = iteratedDay.compareTo(sourceDay) <= 0 ? 1 : -1;

        // Up to maxCheckDays + 1 days are checked, the first being today itself; e.g. a source
        // three days back with maxCheckDays 10 matches at i = 3 and returns -3.
        for (int i = 0; i <= maxCheckDays; i++) {
            if (isSameDay(iteratedDay, sourceDay)) {
                return plusOrMinus * i;
            }
            iteratedDay.add(Calendar.DATE, plusOrMinus);
        }
        // With no match within the limit the signed limit is returned, so a source 40 days ahead
        // with maxCheckDays 30 reports 30.
        return plusOrMinus * maxCheckDays;
    }

    public static String getDayLabel(Context context, int dayOfWeek) {
        // Any value that is not a Calendar day-of-week constant falls back to Monday.
        int res = R.string.day_monday;

        switch (dayOfWeek) {
            case Calendar.MONDAY:
                res = R.string.day_monday;
                break;

            case Calendar.TUESDAY:
                res = R.string.day_tuesday;
                break;

            case Calendar.WEDNESDAY:
                res = R.string.day_wednesday;
                break;

            case Calendar.THURSDAY:
                res = R.string.day_thursday;
                break;

            case Calendar.FRIDAY:
                res = R.string.day_friday;
                break;

            case Calendar.SATURDAY:
                res = R.string.day_saturday;
                break;

            case Calendar.SUNDAY:
                res = R.string.day_sunday;
                break;
        }
        return LanguageHelper.getResStringLanguage(context,res);
    }

    public static String getMonthForDayLabel(Context context, int month) {
        // Month is Calendar's zero-based constant; an out-of-range value falls back to January.
        int res = R.string.month_january_for_day;

        switch (month) {
            case Calendar.JANUARY:
                res = R.string.month_january_for_day;
                break;

            case Calendar.FEBRUARY:
                res = R.string.month_february_for_day;
                break;

            case Calendar.MARCH:
                res = R.string.month_march_for_day;
                break;

            case Calendar.APRIL:
                res = R.string.month_april_for_day;
                break;

            case Calendar.MAY:
                res = R.string.month_may_for_day;
                break;

            case Calendar.JUNE:
                res = R.string.month_june_for_day;
                break;

            case Calendar.JULY:
                res = R.string.month_july_for_day;
                break;

            case Calendar.AUGUST:
                res = R.string.month_august_for_day;
                break;

            case Calendar.SEPTEMBER:
                res = R.string.month_september_for_day;
                break;

            case Calendar.OCTOBER:
                res = R.string.month_october_for_day;
                break;
            case Calendar.NOVEMBER:
                res = R.string.month_november_for_day;
                break;

            case Calendar.DECEMBER:
                res = R.string.month_december_for_day;
                break;
        }
        return context.getString(res);
    }

}
