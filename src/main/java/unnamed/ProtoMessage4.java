/*
 * A protobuf-lite message with a list of repeated items, a nested message and an int field, plus a
 * shared default instance registered at class load. The runtime calls dynamicMethod with a method
 * code to get the initialized flag, schema info, a new instance, a builder or the default
 * instance.
 */
package unnamed;

import java.util.List;

public final class ProtoMessage4 extends ProtoMessageLite {

    private static final ProtoMessage4 DEFAULT_INSTANCE = new ProtoMessage4();

    private int zzb;

    private NestedMessage zze;

    /**
     * Starts as the shared empty list, so getItems returns an empty list rather than null before
     * any items are set.
     */
    private ProtoList zzd = EmptyProtoList.EMPTY_LIST;

    static {
        ProtoMessageLite.registerDefaultInstance(ProtoMessage4.class, DEFAULT_INSTANCE);
    }

    @Override // unnamed.ProtoMessageLite
    public final Object dynamicMethod(int methodToInvoke, ProtoMessageLite arg) {
        // The codes are shifted down by one. Code 1 returns the flag 1, 3 the schema, 4 a fresh
        // message, 5 a builder and 6 the default instance. Code 2 or any other code reaches throw
        // null, which raises NullPointerException.
        int index = methodToInvoke - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoBuilder(DEFAULT_INSTANCE);
                }
                return new ProtoMessage4();
            }
            Object[] objArr = {"", "", RepeatedItem.class, ""};
            ProtoMessage4 protoMessage4 = DEFAULT_INSTANCE;
            return new MessageSchemaInfo(protoMessage4, "", objArr);
        }
        return (byte) 1;
    }

    public final List getItems() {
        return this.zzd;
    }

    /**
     * When the field was never set, returns NestedMessage's default instance instead of null.
     */
    public final NestedMessage getExtension() {
        NestedMessage nested = this.zze;
        if (nested == null) {
            return NestedMessage.getDefaultInstance();
        }
        return nested;
    }
}
