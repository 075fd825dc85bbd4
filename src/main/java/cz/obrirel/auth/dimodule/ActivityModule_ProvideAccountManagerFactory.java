/*
 * Adapts ActivityModule's account manager method into a Factory bound to one module; each get()
 * calls SznAccountManager.getInstance again, so any sharing depends on that method.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.SznAccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideAccountManagerFactory implements Factory<SznAccountManager> {
    private final ActivityModule module;

    public ActivityModule_ProvideAccountManagerFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * A null result throws NullPointerException instead of being returned.
     */
    public SznAccountManager get() {
        return Preconditions.checkNotNull(module.provideAccountManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideAccountManagerFactory create(ActivityModule module) {
        return new ActivityModule_ProvideAccountManagerFactory(module);
    }

    /**
     * Static route to the same call and null check for any module instance.
     */
    public static SznAccountManager proxyProvideAccountManager(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideAccountManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
