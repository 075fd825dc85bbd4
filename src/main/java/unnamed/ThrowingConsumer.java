/*
 * Shared encoder whose encode always throws the throwable that HashUtil.toThrowable returns for
 * the value. Its static block also builds a schema with tags 1, 2 and 3 on one annotation type and
 * discards the result.
 */
package unnamed;

public final class ThrowingConsumer implements ValueEncoder {

    public static final ThrowingConsumer INSTANCE;

    static {
        ThrowingConsumer instance = new ThrowingConsumer();
        Class annotationType = ProtoFieldAnnotation.class;
        INSTANCE = instance;
        SchemaRegistry2.build(SchemaRegistry2.withProperty(annotationType, SchemaRegistry2.withTag(SchemaRegistry2.withProperty(annotationType, SchemaRegistry2.withTag(SchemaRegistry2.withProperty(annotationType, new ProtobufTag(1)), 2)), 3)));
    }

    @Override  // unnamed.ValueEncoder
    public final void encode(Object value, Object context) {
        throw HashUtil.toThrowable(value);
    }
}
