package unnamed;

public final class ProtoMessage2 extends ProtoMessageLite implements ReadinessCheck {
    @Override
    public final Object dynamicMethod(int method, ProtoMessageLite arg) {
        int i = method - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return null;
                        }
                        return defaultInstance;
                    }
                    return new ProtoLiteBuilder(defaultInstance);
                }
                return new ProtoMessage2();
            }
            return new MessageInfo(defaultInstance, "\u0001\u0000", null);
        }
        return (byte) 1;
    }

    private static final ProtoMessage2 defaultInstance = new ProtoMessage2();

    static {
        ProtoMessageLite.registerDefaultInstance(ProtoMessage2.class, defaultInstance);
    }
}
