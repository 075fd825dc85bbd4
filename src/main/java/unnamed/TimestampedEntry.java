/*
 * Pairs a scheduled item with a timestamp and orders entries by timestamp only, so entries with
 * equal times compare as equal whatever their payloads.
 */
package unnamed;

public final class TimestampedEntry implements Comparable {
    public final ScheduledItem payload;
    public final long timestamp;

    public TimestampedEntry(long timestamp, ScheduledItem payload) {
        this.timestamp = timestamp;
        this.payload = payload;
    }

    @Override
    public int compareTo(Object other) {
        TimestampedEntry entry = (TimestampedEntry) other;
        return Long.compare(this.timestamp, entry.timestamp);
    }
}
