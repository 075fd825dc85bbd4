/*
 * Defines a lite protobuf message made of configuration fields. One default instance is created
 * and registered when the class loads. dynamicMethod answers the runtime's numbered requests with
 * that instance, a new empty message, a builder or a schema description.
 */
package unnamed;

public final class ConfigMessage2 extends ProtoMessageLite {
    private static final ConfigMessage2 DEFAULT_INSTANCE;
    private int bitField;
    private NestedConfig nestedConfig_;
    private int revision_;
    private int maxRetries_;
    private int batchSize_;
    private int minLimit_;
    private int maxLimit_;
    private int timeout_;
    private long timestamp_;
    private ConfigMetadata metadata_;
    private long duration_;
    private ConfigPolicy policy_;
    private ConfigState state_;
    private int priority_;
    private String label_ = "";

    static {
        ConfigMessage2 defaultInstance = new ConfigMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessageLite.registerDefaultInstance(ConfigMessage2.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int op, ProtoMessageLite input) {
        // The op code is shifted down by one. Op 1 reports initialized as byte 1, op 3 builds the
        // schema info, 4 a new message, 5 a builder and 6 the default instance. Op 2 and every
        // other value reach the throw, which raises NullPointerException.
        switch (op - 1) {
            case 0:
                return (byte) 1;

            case 2:
                Object[] args = new Object[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", FieldVerifiers.CONFIG_VERIFIER };
                return new ProtoRawMessage(DEFAULT_INSTANCE, "", args);

            case 3:
                return new ConfigMessage2();

            case 4:
                return new ProtoMessageLiteBuilder(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                throw null;
        }
    }
}
