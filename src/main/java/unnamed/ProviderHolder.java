/*
 * Singleton supplier whose get returns the value held by a LazyInstance built over a new
 * InstanceSource, cast to InstanceValue.
 */
package unnamed;

public final class ProviderHolder implements InstanceSupplier {
    public static final ProviderHolder INSTANCE = new ProviderHolder();

    public final LazyInstance provider;

    public ProviderHolder() {
        InstanceSource factory = new InstanceSource();
        this.provider = (new LazyInstance(factory));
    }

    @Override
    public final Object get() {
        return (InstanceValue) (provider).value;
    }
}
