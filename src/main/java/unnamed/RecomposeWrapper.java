/*
 * Captures every argument of one ItemRenderer.render call so that the call can be replayed later
 * as a Function2 taking a Composer and an Integer.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeWrapper implements Function2 {

    public final ItemRenderer receiver;
    public final String text;
    public final Function2 content;

    public final boolean enabled;
    public final boolean selected;
    public final ShapeSpec shape;
    public final ItemColors colors;
    public final boolean visible;
    public final Function2 leadingSlot;

    public final Function2 centerSlot;
    public final Function2 trailingSlot;

    public final SpacingSpec spacing;
    public final TimestampSource timestampSource;
    public final ResolverRef resolver;
    /**
     * Flag word from the original call; invoke sets its lowest bit and passes it through
     * ComposerUtils.updateChangedFlags before rendering again.
     */
    public final int changed;

    public RecomposeWrapper(ItemRenderer receiver, String text, Function2 content, boolean enabled, boolean selected, ShapeSpec shape, ItemColors colors, boolean visible, Function2 leadingSlot, Function2 centerSlot, Function2 trailingSlot, SpacingSpec spacing, TimestampSource type, ResolverRef ref, int changed) {
        this.receiver = receiver;
        this.text = text;
        this.content = content;
        this.enabled = enabled;
        this.selected = selected;
        this.shape = shape;
        this.colors = colors;
        this.visible = visible;
        this.leadingSlot = leadingSlot;
        this.centerSlot = centerSlot;
        this.trailingSlot = trailingSlot;
        this.spacing = spacing;
        this.timestampSource = type;
        this.resolver = ref;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is only null-checked: calling getClass on a null Integer throws
        // NullPointerException, and its value is otherwise ignored.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        ItemRenderer receiver = this.receiver;
        String text = this.text;
        Function2 content = this.content;
        boolean enabled = this.enabled;
        boolean selected = this.selected;
        ShapeSpec shape = this.shape;
        ItemColors colors = this.colors;
        boolean visible = this.visible;
        Function2 leading = this.leadingSlot;
        Function2 center = this.centerSlot;
        Function2 trailing = this.trailingSlot;
        SpacingSpec spacing = this.spacing;
        TimestampSource type = this.timestampSource;
        ResolverRef ref = this.resolver;
        // Setting bit 0 changes the stored value only when that bit was clear; for example,
        // changed 6 becomes 7 before updateChangedFlags runs.
        int updatedChanged = ComposerUtils.updateChangedFlags(this.changed | 1);
        // Every captured field goes back in its original order along with the caller's composer,
        // so the replayed render sees the same inputs as the first call.
        receiver.render(text, content, enabled, selected, shape, colors, visible, leading, center, trailing, spacing, type, ref, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
