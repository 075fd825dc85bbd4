/*
 * EventSink singleton whose reject always throws the exception built from the key and ignores the
 * value.
 */
package unnamed;

public final class ThrowingSink implements EventSink {
    public static final ThrowingSink INSTANCE = new ThrowingSink();

    static {
        // At class load, registers a nested descriptor for ProtobufAnnotation built from the
        // inside out. The innermost tag is 1, and each enclosing withTag call adds the next tag,
        // up to 6.
        Class<ProtobufAnnotation> type1 = ProtobufAnnotation.class;
        Class<ProtobufAnnotation> type2 = ProtobufAnnotation.class;
        Class<ProtobufAnnotation> type3 = ProtobufAnnotation.class;
        Class<ProtobufAnnotation> type4 = ProtobufAnnotation.class;
        Class<ProtobufAnnotation> type5 = ProtobufAnnotation.class;
        SchemaRegistry2.register(SchemaRegistry2.withType(ProtobufAnnotation.class,
                SchemaRegistry2.withTag(SchemaRegistry2.withType(type5,
                SchemaRegistry2.withTag(SchemaRegistry2.withType(type4, SchemaRegistry2.withTag(SchemaRegistry2.withType(type3, SchemaRegistry2.withTag(SchemaRegistry2.withType(type2, SchemaRegistry2.withTag(SchemaRegistry2.withType(type1, new ProtobufTag(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void reject(Object key, Object value) {
        throw HashUtil.unexpectedValue(key);
    }
}
