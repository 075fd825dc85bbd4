/*
 * A Function1 whose behaviour is fixed by the id given at construction. invoke casts its argument
 * to the type that id expects, then forwards it to a static helper, returns it, or returns Unit.
 * Ids 5 to 18 all take a WritableDatabase and pass it to the migration helpers on
 * BaseDatabase.Companion and BaseDatabase2.Companion. Every case casts first, so pairing an id
 * with the wrong argument type fails with ClassCastException rather than doing nothing. The id is
 * final, so one instance always runs the same case.
 */
package unnamed;

import cz.obrirel.common.error.ErrorModel;
import cz.obrirel.common.viewmodel.BasePagingViewModel;
import cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentLinksHelper;
import cz.obrirel.emailclient.home.BottomOffset;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.nativehp.manager.BaseSpentTimeManager;
import cz.obrirel.sbrowser.nativehp.recycler2.Box2;
import cz.obrirel.sbrowser.nativehp.recycler2.Box2$Adapter$bindAdvertorialAdvert$iAdClickListener$1;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class ApplyDispatcher implements Function1 {
    /**
     * Selects the branch in invoke; any value outside 0 to 28, including negatives, falls to the
     * default branch.
     */
    public final int id;

    public ApplyDispatcher(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (id) {
            case 0: {
                ValueEmitter emitter = (ValueEmitter) obj;
                return Unit.INSTANCE;
            }
            case 1:
                return (SourceItem) obj;
            case 2:
                return (SourceEntry) obj;
            case 3:
                return AttachmentLinksHelper.getFirstGroupValue((MatchResult) obj);
            case 4: {
                SlotScope drawWithCache = (SlotScope) obj;
                // The packed size holds a value in its high 32 bits. Shifting right by 32 and
                // narrowing to int extracts it, so a packed value whose high half is 120 sets
                // EXTENT to 120.0f. ORIGIN is reset to zero on every call.
                long j = drawWithCache.getLayout().getPackedSize();
                drawWithCache.setValue(FloatSlots.EXTENT, (float) (int) (j >> 32));
                drawWithCache.setValue(FloatSlots.ORIGIN, 0.0f);
                return Unit.INSTANCE;
            }
            case 5:
                // Ids 5 to 13 map to BaseDatabase.Companion helpers in no numeric order of their
                // names. For example, id 10 runs 35to36 while id 13 runs 34to35, so a caller
                // picking an id must follow this table rather than arithmetic.
                WritableDatabase database = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate33to34(database);
            case 6:
                WritableDatabase database2 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate32to33(database2);
            case 7:
                WritableDatabase database3 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate31to32(database3);
            case 8:
                WritableDatabase database4 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate30to31(database4);
            case 9:
                WritableDatabase database5 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate29to30(database5);
            case 10:
                WritableDatabase database6 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate35to36(database6);
            case 11:
                WritableDatabase database7 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate36to37(database7);
            case 12:
                WritableDatabase database8 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate37to38(database8);
            case 13:
                WritableDatabase database9 = (WritableDatabase) obj;
                return BaseDatabase.Companion.runMigrate34to35(database9);
            case 14:
                WritableDatabase database10 = (WritableDatabase) obj;
                // Ids 14 to 18 forward to BaseDatabase2.Companion, from the highest-numbered
                // helper down.
                return BaseDatabase2.Companion.runMigration7To8Lambda(database10);
            case 15:
                WritableDatabase database11 = (WritableDatabase) obj;
                return BaseDatabase2.Companion.runMigration6To7Lambda(database11);
            case 16:
                WritableDatabase database12 = (WritableDatabase) obj;
                return BaseDatabase2.Companion.runMigration5To6Lambda(database12);
            case 17:
                WritableDatabase database13 = (WritableDatabase) obj;
                return BaseDatabase2.Companion.runMigration4To5Lambda(database13);
            case 18:
                WritableDatabase database14 = (WritableDatabase) obj;
                return BaseDatabase2.Companion.runMigration3To4Lambda(database14);
            case 19:
                ErrorModel errorModel = (ErrorModel) obj;
                return BasePagingViewModel.ignoreError(errorModel);
            case 20:
                String uri = (String) obj;
                return BaseSpentTimeManager.boxHeightFor(uri);
            case 21: {
                ScopeTarget target = (ScopeTarget) obj;
                return Unit.INSTANCE;
            }
            case 22: {
                ScopeTarget target2 = (ScopeTarget) obj;
                return Unit.INSTANCE;
            }
            case 23: {
                // longValue() unboxes the argument, so a null Long throws NullPointerException
                // here; otherwise the same object is returned unchanged.
                Long value = (Long) obj;
                value.longValue();
                return value;
            }
            case 24: {
                ((UpdateScopeImpl) (UpdateScope) obj).apply();
                return Unit.INSTANCE;
            }
            case 25: {
                // Unboxing the Integer throws on null; otherwise the result is whatever
                // BottomOffset.negate returns.
                return BottomOffset.negate((Integer) obj);
            }
            case 26: {
                // Ids 26 and 27 pass the same Throwable to two different onAdError helpers and
                // differ only in that target.
                return Box2.Adapter.onAdError((Throwable) obj);
            }
            case 27: {
                return Box2$Adapter$bindAdvertorialAdvert$iAdClickListener$1.onAdError((Throwable) obj);
            }
            case 28: {
                ValueEmitter emitter4 = (ValueEmitter) obj;
                return Unit.INSTANCE;
            }
            default: {
                // Reached for every unlisted id. Like ids 0, 21, 22 and 28, it only type-checks
                // the argument and yields Unit.
                ValueEmitter emitter5 = (ValueEmitter) obj;
                return Unit.INSTANCE;
            }
        }
    }
}
