/*
 * Suspend lambda that either opens or closes an enter/exit pair on its k1 owner, depending on
 * mode. Mode 0 creates an fq4, stores it in owner.X0 and, when owner.L0 is set, launches b1 with
 * it in owner.C0(). Mode 1 wraps the stored fq4 in a gq4, launches it the same way and clears X0.
 * Both modes return Unit without suspending.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SessionToggleCoroutine extends zra implements Function2 {
    public final int mode;
    public final k1 owner;

    public SessionToggleCoroutine(k1 owner, p22 continuation, int i) {
        super(2, continuation);
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final p22 create(Object obj, p22 continuation) {
        switch (this.mode) {
            case 0:
                return new SessionToggleCoroutine(this.owner, continuation, 0);
            default:
                return new SessionToggleCoroutine(this.owner, continuation, 1);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        y42 scope = (y42) obj;
        p22 continuation = (p22) obj2;
        switch (i) {
            case 0:
                return ((SessionToggleCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SessionToggleCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.mode;
        k1 owner = this.owner;
        switch (i) {
            case 0:
                z42 coroutineSingletons = z42.COROUTINE_SUSPENDED;
                ResultUtils.d(obj);
                // A stored X0 makes a repeated start a no-op. X0 is set even when L0 is null, so a
                // later mode 1 call can still clear it.
                if (owner.X0 == null) {
                    fq4 enter = new fq4();
                    sd7 source = owner.L0;
                    if (source != null) {
                        CoroutineBuilders.d(owner.C0(), null, null, new b1(source, enter, null, 0), 3);
                    }
                    owner.X0 = enter;
                }
                return Unit.INSTANCE;
            default:
                z42 coroutineSingletons2 = z42.COROUTINE_SUSPENDED;
                ResultUtils.d(obj);
                fq4 enter2 = owner.X0;
                // With no stored fq4, mode 1 does nothing. Otherwise the exit wraps that same
                // enter object, and X0 is cleared even if no launch happened because L0 was null.
                if (enter2 != null) {
                    gq4 exit = new gq4(enter2);
                    sd7 source2 = owner.L0;
                    if (source2 != null) {
                        CoroutineBuilders.d(owner.C0(), null, null, new b1(source2, exit, null, 1), 3);
                    }
                    owner.X0 = null;
                }
                return Unit.INSTANCE;
        }
    }
}
