/*
 * Adapts ActivityModule's UI flow controller method into a Factory for one module; since that
 * method returns the activity, every get() yields the same activity object.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.app.IUiFlowController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideUiFlowControllerFactory implements Factory<IUiFlowController> {
    private final ActivityModule module;

    public ActivityModule_ProvideUiFlowControllerFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Null throws NullPointerException instead of reaching the injection site.
     */
    public IUiFlowController get() {
        return Preconditions.checkNotNull(module.provideUiFlowController(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideUiFlowControllerFactory create(ActivityModule module) {
        return new ActivityModule_ProvideUiFlowControllerFactory(module);
    }

    /**
     * Static form of the same call and check, given a module.
     */
    public static IUiFlowController proxyProvideUiFlowController(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideUiFlowController(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
