/*
 * Caches the first object a wrapped factory produces, using double-checked locking so that
 * concurrent callers get the same instance. After the first creation, the factory reference is
 * dropped.
 */
package unnamed;

public final class DoubleCheckProvider implements InstanceProvider {
    /**
     * Marks that no instance exists yet. It is compared by identity, so null can be a cached
     * result.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile InstanceFactory delegate;
    public volatile Object instance;

    public DoubleCheckProvider() {
    }

    public static InstanceProvider get(InstanceFactory delegate) {
        // A factory that is already a caching provider is returned without being wrapped again.
        if ((Object) delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        DoubleCheckProvider provider = new DoubleCheckProvider();
        provider.instance = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @Override
    public final Object get() {
        Object instance = this.instance;
        Object obj = UNINITIALIZED;
        if (instance == obj) {
            synchronized (this) {
                instance = this.instance;
                if (instance == obj) {
                    instance = this.delegate.get();
                    Object instance2 = this.instance;
                    // A recursive get inside the factory may already have stored a value, and that
                    // value is allowed only if it is the same object.
                    if (!(instance2 == obj || instance2 == instance)) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + instance2 + " & " + instance + ". This is likely due to a circular dependency.");
                    }
                    this.instance = instance;
                    // Lets the factory be garbage-collected once the instance is cached.
                    this.delegate = null;
                }
            }
        }
        return instance;
    }
}
