/*
 * Adapts single HistorySyncManager steps to the Mapper interface. The operation index fixed at
 * construction selects which static step apply calls, passing the stored manager and config plus
 * the incoming value. Most steps take a Boolean, while index 3 takes a HalTree and index 8 a
 * SyncPayload. An input of the wrong type fails with ClassCastException.
 */
package unnamed;

import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncConfig;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;

/**
 * Dispatches one step of the history sync to {@link HistorySyncManager}, chosen by the operation index.
 */
public final class HistorySyncDispatcher implements Mapper {
    /**
     * Values 0 to 9 each select one step, and any other value, negatives included, selects
     * requestSyncNow.
     */
    public final int operation;
    public final HistorySyncManager manager;
    public final HistorySyncConfig config;

    public HistorySyncDispatcher(HistorySyncManager historySyncManager, HistorySyncConfig historySyncConfig, int operation) {
        this.operation = operation;
        this.manager = historySyncManager;
        this.config = historySyncConfig;
    }

    @Override
    public final Object apply(Object obj) {
        // Example: operation 3 casts obj to HalTree and returns the result of processChangelogTree
        // for the stored manager and config.
        switch (this.operation) {
            case 0:
                return HistorySyncManager.continueSyncAfterCheck(this.manager, this.config, (Boolean) obj);
            case 1:
                return HistorySyncManager.deleteSyncTree(this.manager, this.config, (Boolean) obj);
            case 2:
                return HistorySyncManager.resumeHistorySync(this.manager, this.config, (Boolean) obj);
            case 3:
                return HistorySyncManager.processChangelogTree(this.manager, this.config, (HalTree) obj);
            case 4:
                return HistorySyncManager.fetchServerChangeLog(this.manager, this.config, (Boolean) obj);
            case 5:
                return HistorySyncManager.listDeviceIds(this.manager, this.config, (Boolean) obj);
            case 6:
                return HistorySyncManager.applyMirroringIfDue(this.manager, this.config, (Boolean) obj);
            case 7:
                return HistorySyncManager.requestSyncIfConfirmed(this.manager, this.config, (Boolean) obj);
            case 8:
                return HistorySyncManager.hasEnoughChanges(this.manager, this.config, (SyncDatabaseHelper.SyncPayload) obj);
            case 9:
                return HistorySyncManager.triggerSyncIfNeeded(this.manager, this.config, (Boolean) obj);
            // Reached for any index outside 0 to 9, such as 10 or -1.
            default:
                return HistorySyncManager.requestSyncNow(this.manager, this.config, (Boolean) obj);
        }
    }
}
