/*
 * Protobuf-lite message with int, long, boolean, string and nested-message fields; its three
 * strings start empty, and its default instance is registered at class load. dynamicMethod answers
 * by method number: 1 gives byte 1, 3 the schema info built from the object table, 4 a new
 * instance, 5 a builder, 6 the default, and anything else null.
 */
package unnamed;

public final class ProtoMessage extends ShadedMessageLite implements ReadinessCheck {
   private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
   private int zzd;
   private int zzh;
   private int zzi;
   private NestedMessage zzj;
   private boolean zzk;
   private int zzl;
   private boolean zzm;
   private boolean zzn;
   private boolean zzo;
   private long zzp;
   private String zze = "";
   private String zzf = "";
   private String zzg = "";

   static {
      ShadedMessageLite.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method, ShadedMessageLite other) {
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     return null;
                  }
                  return DEFAULT_INSTANCE;
               }
               return new ShadedMessageBuilder(DEFAULT_INSTANCE);
            }
            return new ProtoMessage();
         }
         // Entries are consumed in order together with the info string, so the positions of the
         // two enum verifiers matter.
         Object[] objects = {"", "", "", "", "", EnumVerifiers.TYPE_VERIFIER, "", "", "", "", EnumVerifiers.STATUS_VERIFIER, "", "", "", ""};
         return new ShadedRawMessageInfo(DEFAULT_INSTANCE, "", objects);
      }
      return (byte)1;
   }
}
