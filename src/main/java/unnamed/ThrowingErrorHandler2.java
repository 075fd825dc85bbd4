/*
 * Singleton sink whose emit always throws the error built from its first argument.
 */
package unnamed;

public final class ThrowingErrorHandler2 implements EventSink {
    /**
     * Declared before the static block, so the instance exists before the schema registration
     * runs.
     */
    public static final ThrowingErrorHandler2 INSTANCE = new ThrowingErrorHandler2();

    static {
        Class<SchemaAnnotation> c = SchemaAnnotation.class;
        SchemaRegistry2.register(SchemaRegistry2.annotate(SchemaAnnotation.class, SchemaRegistry2.withTag(SchemaRegistry2.annotate(c, new FieldSpec(1)), 2)));
    }

    @Override
    public final void emit(final Object o, final Object o2) {
        // The second argument is ignored.
        throw HashUtil.errorFor(o);
    }
}
