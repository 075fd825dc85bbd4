/*
 * Defines a lite protobuf message holding two strings, both empty by default. One default instance
 * is registered when the class loads, and dynamicMethod answers the runtime's numbered requests.
 */
package unnamed;

public final class PairMessage extends LiteMessage {
    private static final PairMessage DEFAULT_INSTANCE;
    private int bitField;
    private String firstValue_ = "";
    private String secondValue_ = "";

    static {
        PairMessage pair = new PairMessage();
        DEFAULT_INSTANCE = pair;
        LiteMessage.registerDefaultInstance(PairMessage.class, pair);
    }

    @Override
    public final Object dynamicMethod(int mode) {
        // Mode 1 reports initialized, 3 returns schema info, 4 a new message, 5 a builder and 6
        // the default instance. Every other mode, 2 included, throws NullPointerException.
        switch (mode - 1) {
            case 0:
                return (byte) 1;

            case 2:
                Object[] args = new Object[] { "", "", "" };
                return new LiteMessageInfo(DEFAULT_INSTANCE, "", args);

            case 3:
                return new PairMessage();

            case 4:
                return new LiteMessageBuilder(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                throw null;
        }
    }

    public final String getFirstValue() {
        return firstValue_;
    }

    public final String getSecondValue() {
        return secondValue_;
    }
}
