/*
 * Singleton supplier whose value comes from a SuppliedValueHolder built over a FlagSetFactory.
 */
package unnamed;

public final class LazyHolder implements ValueSupplier {
    public final SuppliedValueHolder lazyValue;
    public static final LazyHolder INSTANCE;

    public LazyHolder() {
        final FlagSetFactory factory = new FlagSetFactory();
        this.lazyValue = new SuppliedValueHolder(factory);
    }

    @Override
    public final Object get() {
        // Reads the holder's value field and casts it to FlagSet.
        return (FlagSet) this.lazyValue.value;
    }

    static {
        INSTANCE = new LazyHolder();
    }
}
