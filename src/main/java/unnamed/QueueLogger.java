/*
 * An event logger that reports every level as enabled. Each trace, debug, info, warn or error call
 * appends a new LogEvent to the logEvents queue, carrying only the current marker, and the message
 * text is not recorded. The queue must be assigned before any logging call.
 */
package unnamed;

import java.util.Queue;

public final class QueueLogger implements EventLogger {
    public String name;
    public LogMarker marker;
    /**
     * The only sink for events. It must be set before the first log call, since logEvent adds to
     * it directly.
     */
    public Queue logEvents;

    @Override
    public final boolean isTraceEnabled() {
        return true;
    }

    @Override
    public final void trace(String s) {
        logEvent();
    }

    @Override
    public final boolean isInfoEnabled() {
        return true;
    }

    @Override
    public final boolean isWarnEnabled() {
        return true;
    }

    @Override
    public final void debug(String s) {
        logEvent();
    }

    @Override
    public final void info(String s) {
        logEvent();
    }

    @Override
    public final void warn(String s) {
        logEvent();
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void error(String s) {
        logEvent();
    }

    public final void logEvent() {
        LogEvent event = new LogEvent();
        System.currentTimeMillis();
        event.marker = this.marker;
        Thread.currentThread().getName();
        logEvents.add(event);
    }

    @Override
    public final boolean isDebugEnabled() {
        return true;
    }
}
