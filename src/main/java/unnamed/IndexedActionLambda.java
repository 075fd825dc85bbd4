/*
 * Places a stored layout item at offset (0, 0) inside the placement scope passed to invoke. The
 * variant given at construction picks which placement call is used.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexedActionLambda extends ComposeLambdaBase implements Function1 {

    /**
     * Picks the placement. Variants 1 and 5 place absolutely, variant 6 places relatively with a
     * layer, and 0, 2, 3, 4 and any other value place relatively.
     */
    public final int variant;
    public final LayoutItem item;

    public IndexedActionLambda(LayoutItem item, int variant) {
        super(1);
        this.variant = variant;
        this.item = item;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object scope) {
        // The argument must be a PlacementContext, or the cast throws ClassCastException. Every
        // branch returns Unit.INSTANCE, since the placement itself is the only effect.
        switch(this.variant) {
            case 0: {
                LayoutItem target = this.item;
                PlacementContext.placeRelative(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            case 1: {
                LayoutItem target = this.item;
                PlacementContext.placeAbsolute(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            case 2: {
                LayoutItem target = this.item;
                PlacementContext.placeRelative(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            case 3: {
                LayoutItem target = this.item;
                PlacementContext.placeRelative(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            case 4: {
                LayoutItem target = this.item;
                PlacementContext.placeRelative(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            case 5: {
                LayoutItem target = this.item;
                PlacementContext.placeAbsolute(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            case 6: {
                LayoutItem target = this.item;
                PlacementContext.placeRelativeWithLayer(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
            default: {
                LayoutItem target = this.item;
                PlacementContext.placeRelative(((PlacementContext)scope), target, 0, 0);
                return Unit.INSTANCE;
            }
        }
    }
}
