/*
 * Singleton sink whose accept always throws the error that HashUtil.asError builds from the value.
 * When the class loads, it also registers a schema built from FieldSpec(1) nested under tags 2, 3
 * and 4.
 */
package unnamed;

public final class ThrowingConsumer2 implements EventSink {
    public static final ThrowingConsumer2 INSTANCE = new ThrowingConsumer2();

    static {
        SchemaRegistry2.register(SchemaRegistry2.annotate(MarkerAnnotation.class, SchemaRegistry2.tagged(SchemaRegistry2.annotate(MarkerAnnotation.class, SchemaRegistry2.tagged(SchemaRegistry2.annotate(MarkerAnnotation.class, SchemaRegistry2.tagged(SchemaRegistry2.annotate(MarkerAnnotation.class, new FieldSpec(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object value, Object extra) {
        throw HashUtil.asError(value);
    }
}
