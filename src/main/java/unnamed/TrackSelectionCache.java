/*
 * Keeps a map of session entries keyed by generated ids, matches playback positions to entries,
 * and tracks which entry is current. findOrCreate is the core: it gives unsequenced entries a
 * sequence, filters entries by window or snapshot, prefers the lowest sequence, and creates an
 * entry when none matches. onTrackChanged and updateSelection use it to move currentKey and to
 * mark entries created and active. When a current entry becomes active without a present snapshot,
 * the analytics listener's session is restarted. lastKnownTime keeps the last sequence once
 * nothing is current, which sets the minimum accepted sequence.
 */
package unnamed;

import java.util.HashMap;
import java.util.Random;

public final class TrackSelectionCache {

    public static final IdSupplier ID_GENERATOR;
    public static final Random RANDOM;
    public MetricsListener analytics;
    /**
     * Id of the current entry in entries, or null when no entry is current.
     */
    public String currentKey;
    public final WindowInfo lastAccess;
    public final PeriodInfo tracker;
    public final HashMap entries;
    public MediaTimeline defaultKey;
    /**
     * Last sequence, other than -1, recorded when the current entry was dropped. It starts at -1,
     * so the minimum accepted sequence starts at 0.
     */
    public long lastKnownTime;

    static {
        ID_GENERATOR = new IdSupplier(1);
        RANDOM = new Random();
    }

    public TrackSelectionCache() {
        this.lastAccess = new WindowInfo();
        this.tracker = new PeriodInfo();
        this.entries = new HashMap();
        this.defaultKey = MediaTimeline.EMPTY;
        this.lastKnownTime = -1L;
    }

    /**
     * Records the entry's sequence unless it is -1, then clears currentKey, so no entry is current
     * afterwards.
     */
    public final void updateLastKnown(SessionEntry entry) {
        long sequence = entry.sequence;
        if(sequence != -1L) {
            this.lastKnownTime = sequence;
        }
        this.currentKey = null;
    }

    public final SessionEntry findOrCreate(int windowIndex, ValueSnapshot snapshot) {
        SessionEntry best = null;
        HashMap sessions = this.entries;
        // Starts at Long.MAX_VALUE, so the first matching entry with a lower sequence, or -1,
        // becomes the best.
        long bestSequence = 0x7FFFFFFFFFFFFFFFL;
        for(Object value: sessions.values()) {
            SessionEntry entry = (SessionEntry)value;
            long sequence = entry.sequence;
            ValueSnapshot entrySnapshot = entry.snapshot;
            // An unsequenced entry in the same window adopts the snapshot's offset once that
            // offset reaches the owner's minimum. The minimum is the current entry's sequence, or
            // lastKnownTime + 1 when there is no current entry or its sequence is -1. With
            // lastKnownTime 4 and no current entry the minimum is 5, so offset 5 is adopted and
            // offset 4 is not.
            if(sequence == -1L && windowIndex == entry.windowIndex && snapshot != null) {
                long offset = snapshot.offset;
                TrackSelectionCache owner = entry.owner;
                long minimum = null == ((SessionEntry)owner.entries.get(owner.currentKey)) || ((SessionEntry)owner.entries.get(owner.currentKey)).sequence == -1L ? owner.lastKnownTime + 1L : (((SessionEntry)owner.entries.get(owner.currentKey))).sequence;
                if(offset >= minimum) {
                    entry.sequence = offset;
                }
            }
            // Without a snapshot, only the window index must match. With one, an entry that has no
            // snapshot matches only a non-present snapshot whose offset equals its sequence, and
            // an entry that has a snapshot must match its offset, index and count.
            if(snapshot == null) {
                if(windowIndex != entry.windowIndex) {
                    continue;
                }
            }
            else {
                if(entrySnapshot == null) {
                    if(snapshot.isPresent() || snapshot.offset != entry.sequence) {
                        continue;
                    }
                }
                else if(snapshot.offset != entrySnapshot.offset || snapshot.index != entrySnapshot.index || snapshot.count != entrySnapshot.count) {
                    continue;
                }
            }
            long current = entry.sequence;
            // The lower sequence wins. A -1 sequence always replaces the best and sets
            // bestSequence to -1, and any later -1 entry replaces it again. On a tie, the later
            // entry wins only if both entries have snapshots.
            if(current != -1L && current >= bestSequence) {
                if(current == bestSequence) {
                    String unusedTag = MediaUtil.defaultTag;
                    if(best.snapshot != null && entrySnapshot != null) {
                        best = entry;
                    }
                }
            }
            else {
                best = entry;
                bestSequence = current;
            }
        }
        // When nothing matches, a new entry with a fresh id from ID_GENERATOR is stored, so the
        // result is never null.
        if(best == null) {
            String id = (String)TrackSelectionCache.ID_GENERATOR.get();
            best = new SessionEntry(this, id, windowIndex, snapshot);
            sessions.put(id, best);
        }
        return best;
    }

    /**
     * Resolves the snapshot's value to a period to get its window index, then returns the id of
     * the matching or newly created entry. The snapshot must not be null, because its value is
     * read.
     */
    public final synchronized String getKey(MediaTimeline timeline, ValueSnapshot snapshot) {
        Object period = timeline.lookupPeriod(snapshot.value, this.tracker);
        return this.findOrCreate(((PeriodInfo)period).windowIndex, snapshot).id;
    }

    /**
     * On an empty timeline, the current entry's sequence is recorded and nothing stays current; if
     * nothing was current, nothing happens. Otherwise the matching entry becomes current and the
     * selection is updated.
     */
    public final void onTrackChanged(PlaybackEvent event) {
        SessionEntry previous;
        MediaTimeline timeline = event.timeline;
        int windowIndex = event.windowIndex;
        ValueSnapshot snapshot = event.periodId;
        boolean empty = timeline.isEmpty();
        HashMap sessions = this.entries;
        if(empty) {
            if(this.currentKey != null) {
                SessionEntry current = (SessionEntry)sessions.get(this.currentKey);
                // Throws NullPointerException if currentKey has no entry in the map.
                current.getClass();
                this.updateLastKnown(current);
                return;
            }
        }
        else {
            // Read before currentKey is replaced, so the comparison below sees the old current
            // entry.
            previous = (SessionEntry)sessions.get(this.currentKey);
            SessionEntry selected = this.findOrCreate(windowIndex, snapshot);
            this.currentKey = selected.id;
            this.updateSelection(event);
            if(snapshot != null) {
                long offset = snapshot.offset;
                // A present snapshot also registers an entry for the same value and offset, built
                // with the two-argument constructor. This is skipped when the previous entry has
                // that sequence and the same index and count.
                if(snapshot.isPresent()) {
                    if(previous != null && previous.sequence == offset) {
                        ValueSnapshot previousSnapshot = previous.snapshot;
                        if((previousSnapshot == null ? false : previousSnapshot.index == snapshot.index && previousSnapshot.count == snapshot.count)) {
                            return;
                        }
                    }
                    this.findOrCreate(windowIndex, new ValueSnapshot(snapshot.value, offset));
                    this.analytics.getClass();
                }
            }
        }
    }

    public final synchronized void updateSelection(PlaybackEvent event) {
        // analytics must be set before this runs, or getClass throws NullPointerException.
        this.analytics.getClass();
        if(event.timeline.isEmpty()) {
            return;
        }
        ValueSnapshot snapshot = event.periodId;
        if(snapshot != null) {
            // events older than the current session are ignored
            if(snapshot.offset < (null == ((SessionEntry)this.entries.get(this.currentKey)) || ((SessionEntry)this.entries.get(this.currentKey)).sequence == -1L ? this.lastKnownTime + 1L : (((SessionEntry)this.entries.get(this.currentKey))).sequence)) {
                return;
            }
            SessionEntry current = (SessionEntry)this.entries.get(this.currentKey);
            // The event is also skipped when the current entry is still at sequence -1 and belongs
            // to a different window.
            if(current != null && current.sequence == -1L && current.windowIndex != event.windowIndex) {
                return;
            }
        }
        SessionEntry entry = this.findOrCreate(event.windowIndex, event.periodId);
        // The found entry becomes current only when no entry is current yet.
        if(this.currentKey == null) {
            this.currentKey = entry.id;
        }
        if(event.periodId != null && event.periodId.isPresent()) {
            ValueSnapshot contentSnapshot = new ValueSnapshot(event.periodId.value, event.periodId.offset, event.periodId.index);
            SessionEntry contentEntry = this.findOrCreate(event.windowIndex, contentSnapshot);
            // The created flag makes this first-seen handling run once per entry.
            if(!contentEntry.created) {
                contentEntry.created = true;
                PeriodInfo period = this.tracker;
                event.timeline.lookupPeriod(event.periodId.value, period);
                Math.max(0L, MediaUtil.toMillis(period.adGroupTime(event.periodId.index)) + MediaUtil.toMillis(period.windowOffset));
                this.analytics.getClass();
            }
        }
        if(!entry.created) {
            entry.created = true;
            this.analytics.getClass();
        }
        // An entry is activated once, while it is current. The listener's session is restarted
        // only when the event's snapshot is null or not present: endSession, then the new id, a
        // fresh metrics builder and the timeline.
        if(entry.id.equals(this.currentKey) && !entry.active) {
            entry.active = true;
            MetricsListener listener = this.analytics;
            String id = entry.id;
            listener.getClass();
            ValueSnapshot eventSnapshot = event.periodId;
            if(eventSnapshot == null || !eventSnapshot.isPresent()) {
                listener.endSession();
                listener.activeSessionId = id;
                listener.metricsBuilder = MetricsBuilderCompat.finishSetup(MetricsBuilderCompat.configure(MetricsBuilders.create()));
                listener.onSessionTimeline(event.timeline, event.periodId);
            }
        }
    }
}
