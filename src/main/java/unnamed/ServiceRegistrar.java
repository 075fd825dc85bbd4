/*
 * When the class is initialized, registers a work owner built from a factory action with the
 * shared registry, under the executor then current.
 */
package unnamed;

public abstract class ServiceRegistrar {
    public static volatile StringListBuilder sharedInstance;

    static {
        Registry registry = Registry.shared;
        TaskExecutor executor = ExecutorHolder.get();
        FactoryAction factory = new FactoryAction(2);
        registry.entries.register(executor, new WorkOwner(factory, 25));
    }
}
