/*
 * Encoder, shared through instance, that rejects every value by throwing what HashUtil.unsupported
 * returns.
 */
package unnamed;

public final class UnsupportedEncoder implements EventSink {
    public static final UnsupportedEncoder instance = new UnsupportedEncoder();

    @Override
    public final void encode(Object value, Object context) {
        throw HashUtil.unsupported(value);
    }

    static {
        // Runs once, on class initialization. It registers an Event schema built from a
        // ProtobufAllocateTag(1) entry that withTag wraps seven times, with tags 2 through 8 from
        // the inside out.
        SchemaRegistry2.register(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class,
                SchemaRegistry2.withTag(SchemaRegistry2.forClass(Event.class, new ProtobufAllocateTag(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)));
    }
}
