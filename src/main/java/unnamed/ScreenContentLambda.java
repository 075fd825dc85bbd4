/*
 * Captures every argument of ScreenContent.render so the call can be repeated later as a
 * two-argument function of composer and changed value. invoke casts the composer, rejects a null
 * changed value, derives the flags through ChangedFlags.update with a fixed constant and returns
 * Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final ScreenController controller;
    public final Modifier2 context;
    public final CacheOwner repository;
    public final ScreenPreferences preferences;
    public final ScreenCallbacks callbacks;
    public final ScreenPolicy policy;
    public final ScreenConfig config;
    public final boolean enabled;
    public final CacheEntryHolder store;
    public final Function1 onAction;

    public ScreenContentLambda(ScreenController controller, Modifier2 context, CacheOwner repository, ScreenPreferences preferences, ScreenCallbacks callbacks, ScreenPolicy policy, ScreenConfig config, boolean enabled, CacheEntryHolder store, Function1 onAction, int changedFlags) {
        this.controller = controller;
        this.context = context;
        this.repository = repository;
        this.preferences = preferences;
        this.callbacks = callbacks;
        this.policy = policy;
        this.config = config;
        this.enabled = enabled;
        this.store = store;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The incoming changed Integer is only checked for null on the next line; its value does
        // not affect the flags passed to render.
        UiComposer composer2 = (UiComposer) composer;
        ((Integer) changed).getClass();
        int changed2 = ChangedFlags.update(196609);
        // Captured arguments go in the order they were stored, followed by the composer and the
        // derived flags.
        ScreenContent.render(this.controller, this.context, this.repository, this.preferences, this.callbacks, this.policy, this.config, this.enabled, this.store, this.onAction, composer2, changed2);
        return Unit.INSTANCE;
    }
}
