/*
 * Integer sync-state flags for favorite rows; the private constructor blocks instantiation.
 */
package cz.obrirel.sbrowser.synchro.fav;

public final class SyncState {

    public static final int SYNCED = 0;

    public static final int ADDED = 1;
    public static final int EDITED = 2;
    public static final int DELETED = 3;

    private SyncState() {
        // empty
    }
}
