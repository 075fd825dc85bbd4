/*
 * Kotlin function object whose kind selects one of four actions on its single argument. Kinds 0 to
 * 2 run a flag update by id against a DbConnection and return the DAO's result. Any other kind
 * configures a SemanticsReceiver and returns Unit.
 */
package unnamed;

import cz.obrirel.common.media.offline.db.PlaylistMediaDao_Impl;
import cz.obrirel.common.media.offline.db.QueueMediaDao_Impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DaoLambda implements Function1 {

    public DaoLambda(final int kind, final String value, final boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final Object invoke(Object connection) {
        // The argument is cast according to kind, so passing the wrong type for the chosen kind
        // throws ClassCastException.
        switch (this.kind) {
            case 2: {
                return QueueMediaDao_Impl.updateOtherFlagById((DbConnection) connection, this.value, this.flag);
            }
            case 1: {
                return QueueMediaDao_Impl.updateFlagById((DbConnection) connection, this.value, this.flag);
            }
            case 0: {
                return PlaylistMediaDao_Impl.updateFlagById((DbConnection) connection, this.value, this.flag);
            }
            default: {
                final SemanticsReceiver receiver = (SemanticsReceiver) connection;
                // The flag only controls setting role 0; the description and the action entry are
                // set either way.
                if (this.flag) {
                    SemanticsProps.setRole(receiver, 0);
                }
                SemanticsProps.setDescription(this.value, receiver);
                final ActionLambda action = new ActionLambda(17);
                receiver.set(SemanticsActionKeys.ACTION_KEY, new MergeEntry(null, action));
                return Unit.INSTANCE;
            }
        }
    }

    public final int kind;
    public final boolean flag;
    public final String value;
}
