/*
 * Adapts ApplicationModule's account storage method into a Factory for one module; each get()
 * opens a new RoomAccountStorage over the module's context.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.accountstorage.IAccountStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAccountStorageFactory implements Factory<IAccountStorage> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideAccountStorageFactory(ApplicationModule module) {
        this.module = module;
    }

    /**
     * Throws NullPointerException with this message if the module returns null.
     */
    public IAccountStorage get() {
        return Preconditions.checkNotNull(module.provideAccountStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideAccountStorageFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideAccountStorageFactory(module);
    }

    /**
     * Static form of the same call and check for any module instance.
     */
    public static IAccountStorage proxyProvideAccountStorage(ApplicationModule instance) {
        return Preconditions.checkNotNull(instance.provideAccountStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
