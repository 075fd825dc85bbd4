/*
 * Ties each retention day count to its startup analytics event.
 */
package cz.obrirel.sbrowser.analytics;

public enum RetentionEvent {
    RETENTION_01(1, AnalyticsEvent.EVENT_STARTUP_RETENTION_01),
    RETENTION_05(5, AnalyticsEvent.EVENT_STARTUP_RETENTION_05),
    RETENTION_10(10, AnalyticsEvent.EVENT_STARTUP_RETENTION_10),
    RETENTION_15(15, AnalyticsEvent.EVENT_STARTUP_RETENTION_15)
    ;

    public final long days;
    public final AnalyticsEvent event;

    RetentionEvent(long days, AnalyticsEvent event) {
        this.days = days;
        this.event = event;
    }

    /**
     * Looks for an exact day match. Any other count, such as 2 or 30, returns null.
     */
    public static RetentionEvent parse(long days) {
        for (RetentionEvent retentionEvent : values()) {
            if (retentionEvent.days == days) return retentionEvent;
        }

        return null;
    }
}
