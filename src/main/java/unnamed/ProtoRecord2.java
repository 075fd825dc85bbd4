/*
 * Lite protobuf message with four optional ints, kind, width, height and depth, whose presence is
 * tracked as bits 1, 2, 4 and 8 of presenceBits. The static setters each write one field and set
 * its bit, and dynamicMethod hands the runtime the default instance, builders, new instances and
 * the raw message info.
 */
package unnamed;

public final class ProtoRecord2 extends ProtoMessageLite {
    private static final ProtoRecord2 DEFAULT_INSTANCE = new ProtoRecord2();

    static {
        registerDefaultInstance(ProtoRecord2.class, DEFAULT_INSTANCE);
    }

    public static ProtoRecord2Builder newBuilder() {
        return (ProtoRecord2Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setWidth(ProtoRecord2 obj, int i) {
        obj.presenceBits |= 2;
        obj.width = i;
    }

    public static void setHeight(ProtoRecord2 obj, int i) {
        obj.presenceBits |= 4;
        obj.height = i;
    }

    public static void setDepth(ProtoRecord2 obj, int i) {
        obj.presenceBits |= 8;
        obj.depth = i;
    }

    public static void setKind(ProtoRecord2 obj, int kindOne) {
        // Stores the argument minus one, so setKind(obj, 3) leaves kind at 2.
        obj.kind = kindOne - 1;
        obj.presenceBits |= 1;
    }

    @Override
    public final Object dynamicMethod(int method, ProtoMessageLite message) {
        // Requests are numbered from 1; for example method 6 becomes ordinal 5 and returns
        // DEFAULT_INSTANCE.
        int ordinal = method - 1;
        if (ordinal == 0) {
            return (byte) 1;
        } else if (ordinal == 2) {
            Object objArr[] = new Object[]{"", "", EnumVerifiers.KIND_VERIFIER, "", "", ""};
            ProtoRecord2 defaultInstance = DEFAULT_INSTANCE;
            return new ProtoRawMessage(defaultInstance, "", objArr);
        } else if (ordinal == 3) {
            return new ProtoRecord2();
        } else if (ordinal == 4) {
            return new ProtoRecord2Builder(DEFAULT_INSTANCE);
        } else if (ordinal == 5) {
            return DEFAULT_INSTANCE;
        } else {
            throw null;
        }
    }

    private int presenceBits;
    private int kind;
    private int width;
    private int height;
    private int depth;
}
