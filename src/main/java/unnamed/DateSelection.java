/*
 * Holds a nullable selected Long and a zero default flag. Class loading also runs the year 1900
 * month 0 and year 2100 month 11 values through the na7 and fpb calendar helpers.
 */
package unnamed;

import java.util.Calendar;

public final class DateSelection {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        long start = na7.a(1900, 0).B;
        Calendar startCalendar = fpb.c(null);
        startCalendar.setTimeInMillis(start);
        fpb.a(startCalendar).getTimeInMillis();
        long end = na7.a(2100, 11).B;
        Calendar endCalendar = fpb.c(null);
        endCalendar.setTimeInMillis(end);
        fpb.a(endCalendar).getTimeInMillis();
    }

    public Long selection;
}
