/*
 * Hands out the stored ArrayList as the result of a Function0; every branch of invoke returns that
 * same list instance whatever kind is, so kind never changes the result.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ListProvider implements Function0 {
    public final int kind;
    public final ArrayList items;

    public ListProvider(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.items;
            case 1:
                return this.items;
            default:
                return this.items;
        }
    }
}
