/*
 * Defines a lite protocol-buffer message with three long timestamps, three booleans, a presence
 * bit field and a field set that starts empty. One default instance is created and registered when
 * the class loads. dynamicMethod answers runtime requests by code after subtracting one from it.
 * Code 0 returns the byte 1, 2 returns the raw message schema, 3 a new instance, 4 a new builder
 * and 5 the shared default instance.
 */
package unnamed;

public final class MessageConfig extends ProtoMessageLite {
    private static final MessageConfig DEFAULT_INSTANCE;

    static {
        MessageConfig messageConfig = new MessageConfig();
        DEFAULT_INSTANCE = messageConfig;
        registerDefaultInstance(MessageConfig.class, messageConfig);
    }

    @Override
    public final Object dynamicMethod(int i, ProtoMessageLite message) {
        // For example, an argument of 5 becomes 4 and returns a new builder; an argument of 2
        // becomes 1, which is not handled below.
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
                    return new MessageBuilder(DEFAULT_INSTANCE);
                }
                return new MessageConfig();
            }
            return new ProtoRawMessage(DEFAULT_INSTANCE, "", new Object[]{"", "", ConfigEntry.class, "", "", "", "", "", ""});
        }
        return (byte) 1;
    }

    private long timestampA;
    private long timestampB;
    private long timestampC;
    private boolean active;
    private boolean locked;
    private boolean enabled;
    private int bitField0;
    private FieldSet fields;

    {
        this.fields = FieldSetDefaults.EMPTY;
    }
}
