/*
 * Adapts ActivityModule's loader manager method into a Factory for one module; each get() asks
 * that module's activity for its support loader manager again.
 */
package cz.obrirel.auth.dimodule;

import androidx.loader.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideLoaderManagerFactory implements Factory<LoaderManager> {
    private final ActivityModule module;

    public ActivityModule_ProvideLoaderManagerFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Null is rejected with NullPointerException rather than injected.
     */
    public LoaderManager get() {
        return Preconditions.checkNotNull(module.provideLoaderManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideLoaderManagerFactory create(ActivityModule module) {
        return new ActivityModule_ProvideLoaderManagerFactory(module);
    }

    /**
     * Static form of the same call and check, given a module.
     */
    public static LoaderManager proxyProvideLoaderManager(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideLoaderManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
