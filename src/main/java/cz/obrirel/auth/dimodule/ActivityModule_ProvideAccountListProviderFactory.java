/*
 * Adapts ActivityModule's account list provider method into a Factory bound to one module, so each
 * get() builds a fresh AppAccountListProvider on the application context.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideAccountListProviderFactory implements Factory<IAccountListProvider> {
    private final ActivityModule module;

    public ActivityModule_ProvideAccountListProviderFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Throws NullPointerException with this message if the method returns null.
     */
    public IAccountListProvider get() {
        return Preconditions.checkNotNull(module.provideAccountListProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideAccountListProviderFactory create(ActivityModule module) {
        return new ActivityModule_ProvideAccountListProviderFactory(module);
    }

    /**
     * Same call and check on any given module, without a factory object.
     */
    public static IAccountListProvider proxyProvideAccountListProvider(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideAccountListProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
