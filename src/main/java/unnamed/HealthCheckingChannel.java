/*
 * Forwards to a wrapped ServiceRequest, but reports its attributes with the health-checking key
 * set to true. Each health listener added here is wrapped before it is registered with the
 * delegate. Both constructor arguments are null-checked.
 */
package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A decorator channel that marks its attributes as health checked.
 */
public final class HealthCheckingChannel extends ForwardingChannel {
    public final ServiceRequest delegate;
    public final StateListener healthListener;

    public HealthCheckingChannel(ServiceRequest delegate, StateListener healthListener) {
        Guards.checkNotNull(delegate, "delegate");
        this.delegate = delegate;
        Guards.checkNotNull(healthListener, "healthListener");
        this.healthListener = healthListener;
    }

    @Override
    public final ServiceRequest getDelegate() {
        return delegate;
    }

    @Override
    public final IdentityMapWrapper getAttributes() {
        // Builds a new map on every call and only reads the delegate's attributes.
        IdentityMapWrapper attrs = delegate.getAttributes();
        // The health checking flag comes first; the delegate's attributes never override it
        IdentityHashMap map = new IdentityHashMap<>(1);
        map.put(BalancerKeys.healthCheckingKey, Boolean.TRUE);
        // A delegate entry under the health-checking key is skipped, so a delegate value of false
        // never shows through.
        for (Map.Entry entry : (Set<Map.Entry>) attrs.map.entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                map.put((AttributeKey) entry.getKey(), entry.getValue());
            }
        }
        return new IdentityMapWrapper(map);
    }

    @Override
    public final void addHealthListener(StateListener listener) {
        // Only the wrapper, tagged 0 and holding this channel, reaches the delegate.
        StateListener listenerWrapper = new DelegatingStateListener(0, this, listener);
        delegate.addHealthListener(listenerWrapper);
    }
}
