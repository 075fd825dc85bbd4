/*
 * Adapts ActivityModule's token provider method into a Factory for one module; each get() reads
 * the activity's authorization info and asks ApplicationComponents.provideTokenProvider for a
 * provider with its client id.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.token.ITokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideUserSessionProviderFactory implements Factory<ITokenProvider> {
    private final ActivityModule module;

    public ActivityModule_ProvideUserSessionProviderFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Throws NullPointerException with this message on a null result.
     */
    public ITokenProvider get() {
        return Preconditions.checkNotNull(module.provideUserSessionProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideUserSessionProviderFactory create(ActivityModule module) {
        return new ActivityModule_ProvideUserSessionProviderFactory(module);
    }

    /**
     * Static form of the same call and check for a given module.
     */
    public static ITokenProvider proxyProvideUserSessionProvider(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideUserSessionProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
