/*
 * On registerLauncher, asks the provider for a factory and builds an activity launcher keyed by
 * the fragment's generated result key, using the stored registry and callback. The launcher is
 * then published through the shared AtomicReference, where other holders of that reference can
 * read it.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

public final class LauncherRegistration extends RegistrationBase {

    public final Fragment fragment;
    public final LauncherProvider provider;
    public final AtomicReference launcherRef;
    public final ResultRegistry registry;
    public final ResultCallback callback;

    @Override
    public final void registerLauncher(){

        // A new key is generated each call, so a second call creates another launcher and replaces
        // the first in launcherRef.
        String key = fragment.generateActivityResultKey();
        // provide receives null, and its result is cast to LauncherFactory.
        ActivityLauncher launcher = ((LauncherFactory) provider.provide(null))
                .createLauncher(key, fragment, registry, callback);

        launcherRef.set(launcher);
    }

    public LauncherRegistration(Fragment fragment,
                                LauncherProvider provider,
                                AtomicReference launcherRef,
                                ResultRegistry registry,
                                ResultCallback callback) {

        this.fragment = fragment;
        this.provider = provider;
        this.launcherRef = launcherRef;
        this.registry = registry;
        this.callback = callback;
    }
}
