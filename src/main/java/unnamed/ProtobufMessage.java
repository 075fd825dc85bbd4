/*
 * Lite message with a default instance registered in the static block, a string field value_ and a
 * list field options, answering lifecycle requests through dispatchMethod.
 */
package unnamed;

public final class ProtobufMessage extends MessageLiteBase implements ReadinessCheck {
    private static final ProtobufMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private String value_ = "";
    private ProtoList options = ProtoArrayList.EMPTY;

    static {
        ProtobufMessage protobufMessage = new ProtobufMessage();
        DEFAULT_INSTANCE = protobufMessage;
        MessageLiteBase.registerDefault(ProtobufMessage.class, protobufMessage);
    }

    // Message lifecycle operations, selected by the one-based method ordinal.
    @Override
    public final Object dispatchMethod(int method, MessageLiteBase arg) {
        // Example: method 4 gives ordinal 3 and a new empty message. Method 5 gives a builder tied
        // to the default instance, 6 the default instance, 1 the byte 1 and 3 the schema info.
        // Method 2 and any other value return null.
        int ordinal = method - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new MessageBuilder(22, DEFAULT_INSTANCE);
                }
                return new ProtobufMessage();
            }
            Object[] objArr = {"", "", "", NestedEntry.class};
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
        }
        return (byte) 1;
    }
}
