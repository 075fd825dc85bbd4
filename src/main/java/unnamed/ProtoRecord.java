/*
 * Defines a lite protobuf message with a count, two repeated lists and a status, with presence
 * bits kept in bitField0_. Both lists start as the shared empty list. The static block registers
 * the default instance so the runtime can look it up by class. The runtime then calls
 * dynamicMethod with an operation code to get instances, builders and the schema.
 */
package unnamed;

public final class ProtoRecord extends ProtoMessageLite {
    private static final ProtoRecord DEFAULT_INSTANCE = new ProtoRecord();
    private int bitField0_;
    private int count_;
    private ProtoList unknownItems_ = ProtoArrayList.EMPTY;
    private ProtoList items_ = ProtoArrayList.EMPTY;
    private int status_;

    static {
        ProtoMessageLite.registerDefaultInstance(ProtoRecord.class, DEFAULT_INSTANCE);
    }

    @Override // unnamed.ProtoMessageLite
    public final Object dynamicMethod(int i, ProtoMessageLite obj) {
        // The operation code is shifted down by one. Code 1 returns the byte 1, 3 returns the
        // schema object, 4 a new message, 5 a builder on the default instance, and 6 the default
        // instance.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoBuilder(DEFAULT_INSTANCE);
                }
                return new ProtoRecord();
            }
            // Builds the schema from the default instance and a table of field entries, with
            // ProtoEntry as the element class of both repeated lists.
            return new ProtoRawMessage(DEFAULT_INSTANCE, "", new Object[]{"", "", SubtitleCodecs.TYPE_16, "", ProtoEntry.class, "", ProtoEntry.class, ""});
        }
        return (byte) 1;
    }
}
