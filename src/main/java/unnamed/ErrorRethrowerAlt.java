/*
 * Behaves like ErrorRethrower: handle always throws HashUtil.unsupported(value), and loading the
 * class registers the same schema entry.
 */
package unnamed;

public final class ErrorRethrowerAlt implements EventSink {
    public static final ErrorRethrowerAlt INSTANCE = new ErrorRethrowerAlt();

    static {
        SchemaRegistry2.register(SchemaRegistry2.entry(MessageSchemaType.class, new ProtobufTag(1)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw HashUtil.unsupported(value);
    }
}
