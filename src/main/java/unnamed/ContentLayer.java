/*
 * A composable content lambda that renders a dialog's content. It captures the header, body and
 * action slots along with style, colors and elevation. When the composer invokes it, it either
 * skips the group or wraps the action slot in a remembered buttons lambda. It then passes
 * everything to DialogContent.render, with the surface color resolved at call time.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLayer implements Function2 {

    public final Function2 headerContent;

    public final Function2 bodyContent;

    public final DialogStyle style;

    public final long backgroundColor;

    public final float elevation;

    public final long primaryColor;

    public final long secondaryColor;

    public final long tertiaryColor;

    public final Function2 actionsContent;

    public final ResolverRef actionsScope;

    public ContentLayer(Function2 function2, Function2 function22, DialogStyle dialogStyle, long j, float f, long j10, long j11, long j12, Function2 function23, ResolverRef resolverRef) {
        this.headerContent = function2;
        this.bodyContent = function22;
        this.style = dialogStyle;
        this.backgroundColor = j;
        this.elevation = f;
        this.primaryColor = j10;
        this.secondaryColor = j11;
        this.tertiaryColor = j12;
        this.actionsContent = function23;
        this.actionsScope = resolverRef;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        int iIntValue = ((Number) obj2).intValue();
        // The int argument carries change bits, and a low two-bit value of 2 means nothing
        // changed. For example, 2 gives changed=false, while 3 or 0 gives true. Bit 0 is passed
        // separately as the force flag.
        boolean changed = (iIntValue & 3) != 2;
        int forceFlag = iIntValue & 1;
        UiComposerImpl composerImpl = (UiComposerImpl) composer;
        // When the composer decides no work is needed, the group is skipped to its end instead of
        // being rendered again.
        if (composerImpl.shouldExecute(forceFlag, changed)) {
            ResolverRef scope = this.actionsScope;
            Function2 actions = this.actionsContent;
            // The constant key ties the remembered buttons lambda to this call site, and the
            // captured actions and scope are handed to it.
            ResolverRef actionsLambda = ComposableLambdas.remember(1367541877, new DialogButtonsLambda(actions, scope, 1), composerImpl);
            // The surface color is resolved through the composer on every execution rather than
            // being captured in a field like the other colors.
            long jF = ColorResolver.resolveColor(ColorTokens.surface, composerImpl);
            long j12 = this.tertiaryColor;
            // Null is passed for the second slot and 6 as the trailing flags argument, while the
            // stored fields fill the remaining parameters in order.
            DialogContent.render(actionsLambda, null, this.headerContent, this.bodyContent, this.style, this.backgroundColor, this.elevation, jF, this.primaryColor, this.secondaryColor, j12, composerImpl, 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
