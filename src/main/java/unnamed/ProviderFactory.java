/*
 * A provider that builds a new wrapper around another provider's value on every get. kind 0 wraps
 * the Application in AppContextHolder, and any other kind wraps a ServiceClient in ClientWrapper.
 */
package unnamed;

import android.app.Application;

public final class ProviderFactory implements InstanceProvider {
    public final int kind;
    public final InstanceProvider provider;

    public ProviderFactory(InstanceProvider provider, int i) {
        this.kind = i;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:

                return new AppContextHolder((Application) this.provider.get());
            default:
                ServiceClient serviceClient = (ServiceClient) this.provider.get();
                return new ClientWrapper(serviceClient);
        }
    }
}
