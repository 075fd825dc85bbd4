/*
 * Protobuf-lite message with a single ProtoList field that starts as the shared empty list; its
 * default instance is registered when the class loads. dynamicMethod answers by method number: 1
 * gives byte 1, 3 the schema info naming ProtoLiteItem, 4 a new instance, 5 a builder over the
 * default, and 6 the default.
 */
package unnamed;

public final class ProtoLiteMessage extends ProtoMessageLite {
   private static final ProtoLiteMessage DEFAULT_INSTANCE = new ProtoLiteMessage();
   private ProtoList zzd = ProtoArrayList.EMPTY;

   static {
      ProtoMessageLite.registerDefaultInstance(ProtoLiteMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method, ProtoMessageLite protoMessageLite) {
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     // Any other number, 2 included, ends in a NullPointerException from throw
                     // null.
                     throw null;
                  }
                  return DEFAULT_INSTANCE;
               }
               return new ProtoLiteMessageBuilder(DEFAULT_INSTANCE);
            }
            return new ProtoLiteMessage();
         }
         Object[] objects = {"", ProtoLiteItem.class};
         return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
      }
      return (byte)1;
   }
}
