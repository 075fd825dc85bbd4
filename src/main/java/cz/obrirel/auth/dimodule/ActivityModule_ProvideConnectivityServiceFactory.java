/*
 * Adapts ActivityModule's connectivity service method into a Factory for one module; each get()
 * builds a new ConnectivityService on the application context, so callers never share an instance.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.connectivity.IConnectivityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideConnectivityServiceFactory implements Factory<IConnectivityService> {
    private final ActivityModule module;

    public ActivityModule_ProvideConnectivityServiceFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * A null from the module throws NullPointerException with this message.
     */
    public IConnectivityService get() {
        return Preconditions.checkNotNull(module.provideConnectivityService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideConnectivityServiceFactory create(ActivityModule module) {
        return new ActivityModule_ProvideConnectivityServiceFactory(module);
    }

    /**
     * Static form of the same call for any module instance.
     */
    public static IConnectivityService proxyProvideConnectivityService(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideConnectivityService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
