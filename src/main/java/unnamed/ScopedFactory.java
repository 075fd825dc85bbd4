/*
 * Function that returns a new ScopedInstance over the stored source and does not use its
 * argument's value; kind 0 yields the flag 1, any other kind yields 0.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ScopedFactory implements Function1 {
    public final StateScopeHolder source;
    public final int kind;

    public ScopedFactory(StateScopeHolder source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object object) {
        int kind = this.kind;
        ScopeContext it = (ScopeContext) object;
        switch (kind) {
            case 0:
                return new ScopedInstance(source, 1);
            default:
                return new ScopedInstance(source, 0);
        }
    }
}
