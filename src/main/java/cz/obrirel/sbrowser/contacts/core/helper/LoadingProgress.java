/*
 * Immutable pair of rows processed so far and total rows, passed to loadRawContacts' progress
 * callback.
 */
package cz.obrirel.sbrowser.contacts.core.helper;

public class LoadingProgress {

    public final int loadedCount;
    public final int totalCount;

    public LoadingProgress(int loadedCount, int totalCount) {
        this.loadedCount = loadedCount;
        this.totalCount = totalCount;
    }
}
