/*
 * Adapts ActivityModule's token handler method into a Factory holding one module, calling that
 * method again on every get().
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.ITokenHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideTokenHandlerFactory implements Factory<ITokenHandler> {
    private final ActivityModule module;

    public ActivityModule_ProvideTokenHandlerFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Throws NullPointerException with this message if the module returns null.
     */
    public ITokenHandler get() {
        return Preconditions.checkNotNull(module.provideTokenHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideTokenHandlerFactory create(ActivityModule module) {
        return new ActivityModule_ProvideTokenHandlerFactory(module);
    }

    /**
     * Static form of the same call and check for any module passed in.
     */
    public static ITokenHandler proxyProvideTokenHandler(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideTokenHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
