/*
 * Sets PROVIDER once per class load from ProviderRegistry. Under the registry class lock, it
 * creates a ProviderHandle(5) only when the registry holds none, then reads whichever instance the
 * registry holds, so an instance registered earlier is reused.
 */
package unnamed;

import android.net.Uri;

public abstract class SingletonProvider {
    public static final ProviderHandle PROVIDER;

    static {
        Uri baseUri = ConfigUris.BASE_URI;
        Class<ProviderRegistry> registryClass = ProviderRegistry.class;
        ProviderHandle provider;
        synchronized (registryClass) {
            if (ProviderRegistry.instance == null) {
                ProviderHandle created = new ProviderHandle(5);
                synchronized (registryClass) {
                    if (ProviderRegistry.instance != null) {
                        throw new IllegalStateException("init() already called");
                    }
                    ProviderRegistry.instance = created;
                }
            }
            provider = ProviderRegistry.instance;
        }
        PROVIDER = provider;
    }
}
