/*
 * Adapts one context menu element to a two-argument function called with a Composer and an Integer
 * of changed flags. Each call forwards both, together with the stored element, modifier and two
 * indices, to one of three ElementLikeKt functions chosen by kind.
 */
package unnamed;

import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementLikeKt;

import kotlin.jvm.functions.Function2;

public final class ContextMenuElementAdapter implements Function2 {

    /**
     * Selects the target: 0 calls likeAddWithUpdate, 1 calls invokeElementLike, and any other
     * value calls likeRemoveWithUpdate.
     */
    public final int kind;
    public final ContextMenuItemSource.ContextMenuLike like;
    public final Modifier2 state;
    public final int indexFirst;
    public final int indexSecond;

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0 -> {
                Composer c = (Composer) composer;
                // Unboxing: a non-Integer argument throws ClassCastException and null throws
                // NullPointerException.
                int changedFlags = (Integer) changed;
                return ElementLikeKt.likeAddWithUpdate(like, state, indexFirst, indexSecond, c, changedFlags);
            }
            case 1 -> {
                Composer c = (Composer) composer;
                int changedFlags = (Integer) changed;
                return ElementLikeKt.invokeElementLike(like, state, indexFirst, indexSecond, c, changedFlags);
            }
            default -> {
                Composer c = (Composer) composer;
                int changedFlags = (Integer) changed;
                return ElementLikeKt.likeRemoveWithUpdate(like, state, indexFirst, indexSecond, c, changedFlags);
            }
        }
    }

    /**
     * Parameter order differs from the field order: kind is the last argument here.
     */
    public ContextMenuElementAdapter(ContextMenuItemSource.ContextMenuLike like, Modifier2 state, int indexFirst, int indexSecond, int kind) {

        this.kind = kind;
        this.like = like;
        this.state = state;
        this.indexFirst = indexFirst;
        this.indexSecond = indexSecond;
    }
}
