/*
 * Adapts AutofillSyncManager's static sync handlers to the ValueConsumer, Mapper and
 * ValuePredicate callback shapes, all bound to one manager. accept picks its handler by
 * callbackId: 0 reports that sync finished, and any other value emits progress if done. map and
 * test each forward to one fixed handler.
 */
package unnamed;

import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper;

public final class AutofillSyncCallback implements ValueConsumer, Mapper, ValuePredicate {
   public final int callbackId;
   public final AutofillSyncManager manager;

   public AutofillSyncCallback(AutofillSyncManager manager, int i) {
      this.callbackId = i;
      this.manager = manager;
   }

   @Override
   public void accept(Object payload) {
      switch(this.callbackId) {
      case 0:
         AutofillSyncManager.notifySyncFinished(this.manager, (SyncDatabaseHelper.SyncPayload)payload);
         break;
      default:
         AutofillSyncManager.emitProgressIfDone(this.manager, (SyncDatabaseHelper.SyncPayload)payload);
      }

   }

   @Override
   public Object map(Object throwable) {
      // A failure becomes whatever markNotInSyncOnError returns for this manager.
      return AutofillSyncManager.markNotInSyncOnError(this.manager, (Throwable)throwable);
   }

   @Override
   public boolean test(Object payload) {
      return AutofillSyncManager.isSyncEnabledOrNotify(this.manager, (SyncDatabaseHelper.SyncPayload)payload);
   }
}
