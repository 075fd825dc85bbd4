/*
 * Adapts ActivityModule's web URL opener method into a Factory for one module; each get() wraps
 * the activity in a new StandardWebUrlOpener.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.web.IWebUrlOpener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideWebUrlOpenerFactory implements Factory<IWebUrlOpener> {
    private final ActivityModule module;

    public ActivityModule_ProvideWebUrlOpenerFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * A null result throws NullPointerException with this message.
     */
    public IWebUrlOpener get() {
        return Preconditions.checkNotNull(module.provideWebUrlOpener(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideWebUrlOpenerFactory create(ActivityModule module) {
        return new ActivityModule_ProvideWebUrlOpenerFactory(module);
    }

    /**
     * Static form of the same call and check, given a module.
     */
    public static IWebUrlOpener proxyProvideWebUrlOpener(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideWebUrlOpener(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
