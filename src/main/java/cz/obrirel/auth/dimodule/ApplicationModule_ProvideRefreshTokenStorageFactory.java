/*
 * Adapts ApplicationModule's refresh token storage method into a Factory for one module; each
 * get() returns a new JSONRefreshTokenStorage, so instances are not shared between injections.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.token.IRefreshTokenStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideRefreshTokenStorageFactory implements Factory<IRefreshTokenStorage> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideRefreshTokenStorageFactory(ApplicationModule module) {
        this.module = module;
    }

    /**
     * A null result throws NullPointerException rather than being injected.
     */
    public IRefreshTokenStorage get() {
        return Preconditions.checkNotNull(module.provideRefreshTokenStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideRefreshTokenStorageFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideRefreshTokenStorageFactory(module);
    }

    /**
     * Static form of the same call and check, given a module.
     */
    public static IRefreshTokenStorage proxyProvideRefreshTokenStorage(ApplicationModule instance) {
        return Preconditions.checkNotNull(instance.provideRefreshTokenStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
