/*
 * Adapts ApplicationModule's token provider method into a Factory for one module; each get()
 * returns a new RestTokenProvider, unlike the activity module's version, which goes through
 * ApplicationComponents.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.token.ITokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideUserSessionProviderFactory implements Factory<ITokenProvider> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideUserSessionProviderFactory(ApplicationModule module) {
        this.module = module;
    }

    /**
     * Throws NullPointerException with this message on a null result.
     */
    public ITokenProvider get() {
        return Preconditions.checkNotNull(module.provideUserSessionProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideUserSessionProviderFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideUserSessionProviderFactory(module);
    }

    /**
     * Static form of the same call and check for any module passed in.
     */
    public static ITokenProvider proxyProvideUserSessionProvider(ApplicationModule instance) {
        return Preconditions.checkNotNull(instance.provideUserSessionProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
