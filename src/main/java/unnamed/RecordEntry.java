/*
 * Holds an r5b target together with an index and a millisecond timestamp, all in final fields.
 */
package unnamed;

public final class RecordEntry {
    public final int index;
    public final r5b target;
    public final long timeMillis;

    public RecordEntry(r5b target, int index, long timeMillis) {
        this.target = target;
        this.index = index;
        this.timeMillis = timeMillis;
    }
}
