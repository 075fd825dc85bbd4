/*
 * Event sink whose handle always throws the exception built by HashUtil.unsupported from the
 * value; loading the class registers a schema entry.
 */
package unnamed;

public final class ErrorRethrower implements EventSink {
    public static final ErrorRethrower INSTANCE = new ErrorRethrower();

    static {
        SchemaRegistry2.register(SchemaRegistry2.entry(MessageSchemaType.class, new ProtobufTag(1)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw HashUtil.unsupported(value);
    }
}
