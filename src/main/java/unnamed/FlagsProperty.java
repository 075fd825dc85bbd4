/*
 * Mutable property reference that reads and writes the int flags field of whatever FlagsHolder is
 * passed in; FLAGS_PROPERTY is a shared instance.
 */
package unnamed;

public final class FlagsProperty extends MutablePropertyRef {

    public static final FlagsProperty FLAGS_PROPERTY = new FlagsProperty(FlagsHolder.class, "flags", "getFlags$kotlin_metadata()I", 0);

    public FlagsProperty(final Class owner, final String name, final String signature, final int flags) {
        super(owner, name, signature, flags);
    }

    @Override
    public final Object get(final Object obj1) {
        return ((FlagsHolder) obj1).flags;
    }

    /**
     * Accepts any Number and narrows it with intValue, so 7L stores 7 and 2.9 stores 2.
     */
    @Override
    public final void set(final Object obj1, final Object obj2) {
        ((FlagsHolder) obj1).flags = ((Number) obj2).intValue();
    }
}
