/*
 * Message type whose dynamicMethod returns, by selector, a constant byte, raw message info, a new
 * instance, a builder or the shared default instance made and registered in the static block.
 */
package unnamed;

public final class ProtoMessage3 extends ProtoMessageLite {
    private static final ProtoMessage3 zzb;
    private int zzd;
    private Object zzf;
    private long zzg;
    private int zze = 0;

    static {
        // Created once at class load and registered before dynamicMethod can hand it out.
        zzb = new ProtoMessage3();
        ProtoMessageLite.registerDefault(ProtoMessage3.class, zzb);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessageLite instance) {
        // The selector is shifted down by one: methodToInvoke 1 returns the byte 1, while 2
        // reaches the default, where throw null raises a NullPointerException.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte)1;
            case 2:
                return new ProtoRawMessage(zzb, "", new Object[]{"", "", "", ""});
            case 3:
                return new ProtoMessage3();
            case 4:
                return new ProtoMessageBuilder(zzb);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }
}
