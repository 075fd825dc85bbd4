/*
 * PairConsumer singleton whose accept always throws the exception that HashUtil.illegalValue
 * builds from the value. When the class loads, its static block registers RegisteredType with
 * SchemaRegistryImplMap, bound with ProtobufTag(1) and index 2.
 */
package unnamed;

public final class ThrowingBiConsumer implements PairConsumer {
    public static final ThrowingBiConsumer INSTANCE = new ThrowingBiConsumer();

    static {
        Class<RegisteredType> type = RegisteredType.class;
        SchemaRegistryImplMap.register(SchemaRegistryImplMap.bind(RegisteredType.class,
                SchemaRegistryImplMap.withIndex(SchemaRegistryImplMap.bind(type, new ProtobufTag(1)), 2)));
    }

    @Override
    public final void accept(final Object value, final Object context) {
        throw HashUtil.illegalValue(value);
    }
}
