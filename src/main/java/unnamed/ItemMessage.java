package unnamed;

/**
 * Protocol buffer message; presence of optional fields is tracked in {@code bitField0}.
 */
public final class ItemMessage extends spd {

  private int bitField0;

  private int id;

  private q0d details;

  private boolean active;

  private boolean pinned;

  private boolean hidden;

  private String name;

  private static final ItemMessage DEFAULT_INSTANCE;
  static {
    ItemMessage defaultInstance = new ItemMessage();
    DEFAULT_INSTANCE = defaultInstance;
    spd.m(ItemMessage.class, defaultInstance);
  }

  public ItemMessage() {
    this.name = "";
  }

  public static h1d newBuilder() {
    return (h1d) DEFAULT_INSTANCE.h();
  }

  /**
   * Answers the message runtime: initialization state, message info, new instances,
   * builders and the default instance.
   */
  @Override
  public final Object o(int flag) {
    switch (flag - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objects = new Object[] {"", "", "", "", "", "", ""};
        String info = "";
        return new ltd(DEFAULT_INSTANCE, info, objects);
      case 3:
        return new ItemMessage();
      case 4:
        return new h1d(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        throw null;
    }
  }

  public final boolean hasId() {
    return (bitField0 & 0x00000001) != 0;
  }

  public final int getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  /**
   * Returns the details, or the default details instance if none are set.
   */
  public final q0d getDetails() {
    q0d q0dCurrent = this.details;
    return q0dCurrent == null ? q0d.x() : q0dCurrent;
  }

  public final boolean isActive() {
    return active;
  }

  public final boolean isPinned() {
    return pinned;
  }

  public final boolean hasLimit() {
    return (bitField0 & 0x00000020) != 0;
  }

  public final boolean isHidden() {
    return hidden;
  }

  /**
   * Sets the name and marks it as present.
   */
  public final void setName(String label) {
    this.bitField0 |= 0x00000002;
    this.name = label;
  }

}
