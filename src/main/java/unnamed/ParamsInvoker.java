/*
 * Function2 that stores every dialog argument at construction. On invoke it forwards them, with
 * the composer, to DialogComposables.alertDialog and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParamsInvoker implements Function2 {

    public ParamsInvoker(final Function0 host, final ResolverRef underlying, final Modifier2 predicate, final Function2 functionRef, final Function2 listener, final Function2 observer, final ShapeSpec notifier, final long priority, final long connection, final long caps, final long mappings, final float mapper, final DialogOptions desc, final int protocols, final int transforms) {
        this.host = host;
        this.underlying = underlying;
        this.predicate = predicate;
        this.functionRef = functionRef;
        this.listener = listener;
        this.observer = observer;
        this.notifier = notifier;
        this.priority = priority;
        this.connection = connection;
        this.caps = caps;
        this.mappings = mappings;
        this.mapper = mapper;
        this.desc = desc;
        this.protocols = protocols;
        this.transforms = transforms;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) changed).getClass();
        // The low bit is forced on before updateFlags, so protocols 6 becomes 7; transforms goes
        // to updateFlags unchanged.
        int flags = ComposerUtils.updateFlags(protocols | 0x1);
        int extraFlags = ComposerUtils.updateFlags(transforms);
        // Arguments follow the constructor's order, with the composer and the two computed flag
        // words appended at the end.
        DialogComposables.alertDialog(host, underlying, predicate, functionRef, listener, observer, notifier, priority, connection, caps, mappings, mapper, desc, uiComposer, flags, extraFlags);
        return Unit.INSTANCE;
    }

    public final Function0 host;
    public final ResolverRef underlying;
    public final Modifier2 predicate;
    public final Function2 functionRef;
    public final Function2 listener;
    public final Function2 observer;
    public final ShapeSpec notifier;
    public final long priority;
    public final long connection;
    public final long caps;
    public final long mappings;
    public final float mapper;
    public final DialogOptions desc;
    /**
     * protocols and transforms are raw flag words, read only in invoke.
     */
    public final int protocols;
    public final int transforms;
}
