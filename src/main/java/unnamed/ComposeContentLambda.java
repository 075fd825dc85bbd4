/*
 * Wraps a set of captured text-field settings so that they can be passed on to a content resolver
 * during composition. When invoked with a composer and an int of flags, it asks the composer
 * whether this group must run. If so, it bundles every captured value except the resolver into an
 * InnerContentLambda, registers that lambda under a fixed key with ComposableLambdas.create, and
 * hands it to the resolver along with the composer and the constant 6. If not, the composer skips
 * the group. The result is always Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A two-argument function whose first argument must be a ComposerHandleImpl and whose second must
 * be a boxed Integer of flags. Other types fail the casts in invoke.
 */
public final class ComposeContentLambda implements Function2 {

    /**
     * The resolver passed to the constructor as resolverRef. It receives the wrapped inner lambda
     * rather than the raw values.
     */
    public final ResolverRef content;
    public final EditorState editorState;
    public final TextStyleSpec textStyle;
    public final int count;
    public final int limit;
    public final FieldConfig fieldConfig;
    public final KeyboardSpec keyboardSpec;
    public final VisualTransform visualTransform;
    public final Modifier2 outerModifier;
    public final Modifier2 innerModifier;
    public final Modifier2 leadingModifier;
    public final Modifier2 trailingModifier;
    public final BrushSpec brush;
    public final ListItemState listItemState;
    public final boolean enabled;
    public final boolean readOnly;
    public final Function1 onChange;
    public final InteractionTracker interactionTracker;
    public final DensityConverter densityConverter;

    public ComposeContentLambda(ResolverRef resolverRef, EditorState editorState, TextStyleSpec textStyle, int count, int limit, FieldConfig fieldConfig, KeyboardSpec keyboardSpec, VisualTransform visualTransform, Modifier2 outerModifier, Modifier2 innerModifier, Modifier2 leadingModifier, Modifier2 trailingModifier, BrushSpec brush, ListItemState listItemState, boolean enabled, boolean readOnly, Function1 onChange, InteractionTracker interactionTracker, DensityConverter densityConverter) {
        this.content = resolverRef;
        this.editorState = editorState;
        this.textStyle = textStyle;
        this.count = count;
        this.limit = limit;
        this.fieldConfig = fieldConfig;
        this.keyboardSpec = keyboardSpec;
        this.visualTransform = visualTransform;
        this.outerModifier = outerModifier;
        this.innerModifier = innerModifier;
        this.leadingModifier = leadingModifier;
        this.trailingModifier = trailingModifier;
        this.brush = brush;
        this.listItemState = listItemState;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.onChange = onChange;
        this.interactionTracker = interactionTracker;
        this.densityConverter = densityConverter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle handle = (ComposerHandle) obj;
        int flags = (Integer) obj2;
        // The group counts as changed unless the low two flag bits are exactly 2. For example,
        // flags 2 gives false, and flags 3 or 0 gives true.
        boolean changed = (flags & 3) != 2;
        ComposerHandleImpl composer = (ComposerHandleImpl) handle;
        // The composer decides from bit 0 of the flags and the changed result whether to compose
        // the content now.
        if (composer.shouldRun(flags & 1, changed)) {
            // The captured fields are forwarded to InnerContentLambda in their declaration order,
            // leaving out content, which instead receives the created lambda.
            this.content.invoke(ComposableLambdas.create(-44346382, new InnerContentLambda(this.editorState, this.textStyle, this.count, this.limit, this.fieldConfig, this.keyboardSpec, this.visualTransform, this.outerModifier, this.innerModifier, this.leadingModifier, this.trailingModifier, this.brush, this.listItemState, this.enabled, this.readOnly, this.onChange, this.interactionTracker, this.densityConverter), composer), composer, 6);
        } else {
            // The group does not run, so the composer skips past its remaining content.
            composer.skipRemaining();
        }
        return Unit.INSTANCE;
    }
}
