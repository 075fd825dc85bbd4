/*
 * Abstract base that passes a feature value upward; subclasses report support and providers per
 * target.
 */
package unnamed;

public abstract class ResolverBase extends ResolverRoot {

    public ResolverBase(int features) {
        super(features);
    }

    public abstract boolean isSupported(ResolveTarget type);

    public abstract ProviderInfo[] getProviders(ResolveTarget type);
}
