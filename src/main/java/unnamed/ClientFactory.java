/*
 * Creates a new ClientImpl on each get call by resolving four dependency sources and casting each
 * result to the type ClientImpl expects. The sources are stored at construction and queried only
 * inside get, so nothing is resolved earlier.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ClientFactory implements InstanceFactory {

    public final DependencySource executor;
    public final DependencySource settingsProvider;
    public final TimeProvider timeProvider;
    public final DependencySource storeProvider;

    public ClientFactory(DependencySource executor, DependencySource settingsProvider, TimeProvider timeProvider, DependencySource storeProvider) {
        this.executor = executor;
        this.settingsProvider = settingsProvider;
        this.timeProvider = timeProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public final Object get() {
        // Each cast throws ClassCastException if a source yields an object of a different type.
        Executor executor = (Executor) this.executor.get();
        Settings settings = (Settings) this.settingsProvider.get();
        TimeSource timeProvider = (TimeSource) this.timeProvider.get();
        Store storeProvider = (Store) this.storeProvider.get();
        return new ClientImpl(executor, settings, timeProvider, storeProvider);
    }
}
