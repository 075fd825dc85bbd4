/*
 * Captures every argument of one FieldContent.render call and replays it whenever the function is
 * invoked with a composer and an integer.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ForwardingLambda implements Function2 {
    public final String name;
    public final Function1 transform;
    public final ModifierChain sourceState;
    public final boolean enabled;
    public final FieldStyle config;
    public final Function2 onStart;
    public final Function2 onStop;
    public final Function2 onProgress;
    public final ErrorHandler buffer;
    public final InputFormatter formatter;
    public final InputHandler handler;
    public final boolean flag;
    public final int retryLimit;
    public final int timeoutMs;
    public final int flagsA;
    public final int flagsB;
    public final int seed;
    public final FieldOptions options;
    public final FieldSerializer serializer;

    /**
     * The parameter order differs from the field order (options and serializer come before
     * flagsA), but every argument is assigned by name.
     */
    public ForwardingLambda(final String name, final Function1 transform, final ModifierChain sourceState, final boolean enabled, final FieldStyle config, final Function2 onStart, final Function2 onStop, final Function2 onProgress, final ErrorHandler buffer, final InputFormatter formatter, final InputHandler handler, final boolean flag, final int retryLimit, final int timeoutMs, FieldOptions options, FieldSerializer serializer, final int flagsA, final int flagsB, final int seed) {
        this.name = name;
        this.transform = transform;
        this.sourceState = sourceState;
        this.enabled = enabled;
        this.config = config;
        this.onStart = onStart;
        this.onStop = onStop;
        this.onProgress = onProgress;
        this.buffer = buffer;
        this.formatter = formatter;
        this.handler = handler;
        this.flag = flag;
        this.retryLimit = retryLimit;
        this.timeoutMs = timeoutMs;
        this.options = options;
        this.serializer = serializer;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.seed = seed;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The first argument must be a ComposerHandle.
        final ComposerHandle c = (ComposerHandle) o;
        ((Integer) o2).getClass();
        // flagsA gets its lowest bit set before it passes through updateChangedFlags, so flagsA 6
        // is sent as 7, while flagsB passes through unchanged; the stored values are never
        // modified, so repeated calls behave alike.
        FieldContent.render(this.name, transform, sourceState, (boolean) enabled, config, onStart, onStop, onProgress, buffer, formatter, handler, (boolean) flag, this.retryLimit, this.timeoutMs, options, serializer, c, ComposerUtils.updateChangedFlags(this.flagsA | 0x1), ComposerUtils.updateChangedFlags(this.flagsB), seed);
        return Unit.INSTANCE;
    }
}
