/*
 * A lite protobuf message with two string fields, title and subtitle, plus a bit field that
 * records which of them has been set. The static block registers one shared default instance,
 * which newBuilder and dynamicMethod use as their prototype.
 */
package unnamed;

public final class ProtoStringMessage extends ProtoMessageLite {
    private final static ProtoStringMessage DEFAULT_INSTANCE;

    // Field names are resolved reflectively by the message schema.
    private int zzd;
    private String zzf;
    private String zze;

    static {
        ProtoStringMessage instance = new ProtoStringMessage();
        DEFAULT_INSTANCE = instance;
        ProtoMessageLite.registerDefaultInstance(ProtoStringMessage.class, instance);
    }

    public ProtoStringMessage() {
        this.zze = "";
        this.zzf = "";
        this.zzd = 0;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static void setSubtitle(ProtoStringMessage instance, String subtitle) {
        // getClass throws NullPointerException for a null subtitle before any field changes.
        subtitle.getClass();
        instance.zzd = 2 | instance.zzd;
        instance.zzf = subtitle;
    }

    public static void setTitle(ProtoStringMessage instance, String title) {
        // getClass throws NullPointerException for a null title before any field changes.
        title.getClass();
        instance.zzd = 1 | instance.zzd;
        instance.zze = title;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessageLite arg) {
        // The code is shifted down by one. Code 1 returns byte 1, 3 returns a ProtoRawMessage over
        // the default instance, 4 a new message, 5 a builder and 6 the default instance. Code 2,
        // code 7 and any other code reach throw null, which raises NullPointerException.
        switch(methodToInvoke - 1) {
            case 0:
                return (byte)1;
            case 2:
                return new ProtoRawMessage(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ProtoStringMessage();
            case 4:
                return new Builder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
