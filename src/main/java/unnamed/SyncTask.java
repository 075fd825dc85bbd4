/*
 * Callable that applies the enabled flag to a sync manager by kind. Kind 0 treats the manager as
 * an AutofillSyncManager and calls requestSyncIfEnabled. Any other kind treats it as a
 * HistorySyncManager and calls enableSync.
 */
package unnamed;

import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.core.SyncManagerImpl;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;

import java.util.concurrent.Callable;

public final class SyncTask implements Callable {
    public final int kind;
    public final SyncManagerImpl manager;
    public final boolean enabled;

    public SyncTask(SyncManagerImpl manager, boolean enabled, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.enabled = enabled;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return AutofillSyncManager.requestSyncIfEnabled((AutofillSyncManager) manager, enabled);
            default:
                // The stored manager must be the subclass that matches kind, or the cast throws
                // ClassCastException.
                return HistorySyncManager.enableSync((HistorySyncManager) manager, enabled);
        }
    }
}
