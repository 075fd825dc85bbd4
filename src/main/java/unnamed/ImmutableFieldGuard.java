/*
 * Singleton event sink whose reject throws the error HashUtil builds for the entry; loading the
 * class registers a SchemaMessage chain with tag 3 and numbers 4 and 5.
 */
package unnamed;

public final class ImmutableFieldGuard implements EventSink {
    public static final ImmutableFieldGuard INSTANCE = new ImmutableFieldGuard();

    static {
        Class type = SchemaMessage.class;
        SchemaRegistry2.register(SchemaRegistry2.withType(type, SchemaRegistry2.withNumber(SchemaRegistry2.withType(SchemaMessage.class, SchemaRegistry2.withNumber(SchemaRegistry2.withType(type, new ProtobufTag(3)), 4)), 5)));
    }

    @Override // unnamed.EventSink
    public void reject(Object entry, Object line) {
        throw HashUtil.errorFor(entry);
    }
}
