/*
 * Declares the server sync operations: fetching change logs since a last sync date, for all types
 * or for one type; putting or deleting batches of trees, each returning a boolean; deleting one
 * tree; and observing API requirements.
 */
package cz.obrirel.sbrowser.synchro.core;

import cz.obrirel.auth.SznUser;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface SyncInteractor {
    Single getServerFullChangeLog(SznUser user, String lastSyncDate);

    Single getServerChangeLog(SznUser user, String lastSyncDate, Class<?> type);

    boolean put(SznUser user, String lastSyncDate, List<BaseSyncTree.TreeWithData> treesToPutOnServer);

    boolean delete(SznUser user, String lastSyncDate, List<BaseSyncTree.TreeWithData> treesToDeleteOnServer);

    boolean deleteTree(SznUser user, String treeId, boolean force);

    Single deleteServerTestTree(SznUser user, String establishedId);

    Observable  observeApiRequirements();

}
