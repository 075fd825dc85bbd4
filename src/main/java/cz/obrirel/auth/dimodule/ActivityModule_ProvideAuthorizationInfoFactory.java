/*
 * Adapts ActivityModule's authorization info method into a Factory tied to one module; each get()
 * repeats the SznAuthorizationInfo.get lookup on the module's activity.
 */
package cz.obrirel.auth.dimodule;

import cz.obrirel.auth.SznAuthorizationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideAuthorizationInfoFactory implements Factory<SznAuthorizationInfo> {
    private final ActivityModule module;

    public ActivityModule_ProvideAuthorizationInfoFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Rejects null with NullPointerException, matching the non-nullable binding.
     */
    public SznAuthorizationInfo get() {
        return Preconditions.checkNotNull(module.provideAuthorizationInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ActivityModule_ProvideAuthorizationInfoFactory create(ActivityModule module) {
        return new ActivityModule_ProvideAuthorizationInfoFactory(module);
    }

    /**
     * Static variant that calls the given module directly with the same check.
     */
    public static SznAuthorizationInfo proxyProvideAuthorizationInfo(ActivityModule instance) {
        return Preconditions.checkNotNull(instance.provideAuthorizationInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
