/*
 * A lite message type whose shared default instance is created and registered with
 * ProtoMessageLite when the class initializes. dispatchMethod maps a numeric method code to the
 * matching behavior: the initialized flag, schema info, a new instance, a builder, or the default
 * instance.
 */
package unnamed;

public final class ProtoMessageLite2 extends ProtoMessageLite {
  private static final ProtoMessageLite2 DEFAULT_INSTANCE;

  private int version;
  private int limit;
  private int count;
  private int size;
  /**
   * Starts as the shared empty list.
   */
  private MessageList unknownFields = MessageArrayList.EMPTY;

  static {
    ProtoMessageLite2 defaultInstance = new ProtoMessageLite2();
    DEFAULT_INSTANCE = defaultInstance;
    ProtoMessageLite.registerDefaultInstance(ProtoMessageLite2.class, defaultInstance);
  }

  @Override
  public final Object dispatchMethod(int methodToInvoke, ProtoMessageLite arg) {
    // Codes are shifted down by one. Code 1 returns 1, code 3 returns raw message info, code 4
    // returns a new instance, code 5 returns a builder, and code 6 returns the default instance.
    // Code 2 and any unlisted code throw a NullPointerException through throw null.
    switch (methodToInvoke - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objects = {"", "", "", "", "", RepeatedEntry.class};
        ProtoMessageLite2 defaultInstance = ProtoMessageLite2.DEFAULT_INSTANCE;
        return new ProtoRawMessage(defaultInstance, "", objects);
      case 3:
        return new ProtoMessageLite2();
      case 4:
        return new ProtoMessageBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        throw null;
    }
  }
}
