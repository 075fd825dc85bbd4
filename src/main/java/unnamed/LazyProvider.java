/*
 * Function that, when invoked, builds a LazyHandle for its owner when kind is 0, and otherwise a
 * value created from the owner's source.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LazyProvider implements Function0 {
    public final int kind;
    public final LazyOwner owner;

    public LazyProvider(LazyOwner lazyOwner, int i) {
        this.kind = i;
        this.owner = lazyOwner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new LazyHandle(this.owner);
            // Every kind other than 0, negatives included, takes this branch.
            default:
                return ValueFactory.create(this.owner.source);
        }
    }
}
