/*
 * Singleton event sink whose reject throws the error HashUtil builds for the entry; loading the
 * class registers a SchemaMessage chain with tag 1 and numbers 2 and 3.
 */
package unnamed;

public final class ReadOnlyFieldGuard implements EventSink {
    public static final ReadOnlyFieldGuard INSTANCE = new ReadOnlyFieldGuard();

    static {
        Class type = SchemaMessage.class;
        SchemaRegistry2.register(SchemaRegistry2.withType(type, SchemaRegistry2.withNumber(SchemaRegistry2.withType(SchemaMessage.class, SchemaRegistry2.withNumber(SchemaRegistry2.withType(type, new ProtobufTag(1)), 2)), 3)));
    }

    @Override // unnamed.EventSink
    public void reject(Object entry, Object line) {
        throw HashUtil.errorFor(entry);
    }
}
