/*
 * Adapts ActivityModule's back key handler method into a Factory holding one module, so the
 * handler is requested from that module again on every get().
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.IBackKeyHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideBackKeyHandlerFactory implements Factory<IBackKeyHandler> {
    private final ActivityModule module;

    public ActivityModule_ProvideBackKeyHandlerFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Throws NullPointerException with this message when the module returns null.
     */
    public IBackKeyHandler get() {
        return Preconditions.checkNotNull(module.provideBackKeyHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideBackKeyHandlerFactory create(ActivityModule module) {
        return new ActivityModule_ProvideBackKeyHandlerFactory(module);
    }

    /**
     * Same call and check, taking the module as an argument.
     */
    public static IBackKeyHandler proxyProvideBackKeyHandler(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideBackKeyHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
