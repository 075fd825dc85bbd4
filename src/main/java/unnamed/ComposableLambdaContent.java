/*
 * Function2 holding one option row's state; when called with a composer and change flags, it
 * either draws OptionRow content from that state or calls R on the composer.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable content lambda that renders an option row, or skips it when nothing changed.
 */
public final class ComposableLambdaContent implements Function2 {

    public final boolean checked;

    public final boolean enabled;

    public final OptionLabel text;

    public final OptionShape shape;

    public final OptionColors colors;

    public ComposableLambdaContent(boolean checked, boolean enabled, OptionLabel text, OptionShape shape, OptionColors colors) {
        this.checked = checked;
        this.enabled = enabled;
        this.text = text;
        this.shape = shape;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        hs1 composer = (hs1) composerArg;
        int changed = ((Number) changedArg).intValue();
        ps1 composerImpl = (ps1) composer;
        // The low two bits of changed feed O. For changed = 2, bit 0 is clear and (2 & 3) equals
        // 2, so both arguments are false. For changed = 3, both are true.
        if (composerImpl.O(changed & 1, (changed & 3) != 2)) {
            OptionRow.INSTANCE.Content(this.checked, this.enabled, this.text, null, this.shape, this.colors, 0.0f, 0.0f, composerImpl, 100663296, 200);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

}
