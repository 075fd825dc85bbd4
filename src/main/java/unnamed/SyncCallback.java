/*
 * Adapts SyncManagerImpl steps into a consumer and a mapper, each call forwarding the held manager
 * and config with the incoming value cast to the type that step takes. accept calls
 * acquireSyncLock whatever the kind, while map picks the step by kind: 1 to 4 are change-log
 * steps, 5 to 9 full-sync steps, 10 proceeds with sync, and any other value requests a sync step.
 */
package unnamed;

import cz.obrirel.sbrowser.synchro.core.SyncConfig;
import cz.obrirel.sbrowser.synchro.core.SyncManagerImpl;
import cz.obrirel.sbrowser.synchro.hal.HalTree;

import java.util.List;

public final class SyncCallback implements ValueConsumer, Mapper {
    public final SyncManagerImpl manager;
    public final int kind;
    public final SyncConfig config;

    public SyncCallback(SyncManagerImpl syncManagerImpl, SyncConfig syncConfig, int i) {
        this.kind = i;
        this.manager = syncManagerImpl;
        this.config = syncConfig;
    }

    @Override
    public void accept(Object obj) throws SyncManagerImpl.IsInSyncException, SyncManagerImpl.NotLoginUserException {
        // The value must be a Boolean; the manager's IsInSync and NotLoginUser exceptions
        // propagate to the caller.
        SyncManagerImpl.acquireSyncLock(this.manager, this.config, (Boolean) obj);
    }

    @Override
    public Object map(Object obj) {
        // A kind that does not match the incoming value fails with ClassCastException, for example
        // kind 2 needs a List and kind 8 a HalTree; only kind 4 passes the value uncast.
        switch (this.kind) {
            case 1:
                return SyncManagerImpl.sendLocalChangeLog(this.manager, this.config, (Boolean) obj);
            case 2:
                return SyncManagerImpl.fetchServerChangeLog(this.manager, this.config, (List) obj);
            case 3:
                return SyncManagerImpl.fallbackToFullSync(this.manager, this.config, (Throwable) obj);
            case 4:
                return SyncManagerImpl.processServerChangelogStep(this.manager, this.config, obj);
            case 5:
                return SyncManagerImpl.acquireFullSyncLock(this.manager, this.config, (Boolean) obj);
            case 6:
                return SyncManagerImpl.sendFullSyncChangeLog(this.manager, this.config, (Boolean) obj);
            case 7:
                return SyncManagerImpl.fetchServerFullChangeLog(this.manager, this.config, (List) obj);
            case 8:
                return SyncManagerImpl.applyFullServerTree(this.manager, this.config, (HalTree) obj);
            case 9:
                return SyncManagerImpl.handleFullSyncError(this.manager, this.config, (Throwable) obj);
            case 10:
                return SyncManagerImpl.proceedWithSync(this.manager, this.config, (Boolean) obj);
            // Kind 0 and any value outside 1 to 10 land here.
            default:
                return SyncManagerImpl.requestSyncStep(this.manager, this.config, (Boolean) obj);
        }
    }
}
