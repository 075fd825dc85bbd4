/*
 * Generated message holding a list of items, a bit field and two config sub-messages, which
 * answers the runtime's dynamicMethod requests. A single default instance is created and
 * registered when the class loads.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessageBase implements ReadinessCheck {
    private ItemList items;
    private int bitField;
    private SecondaryConfig secondaryConfig;
    private PrimaryConfig primaryConfig;
    private static final ConfigMessage DEFAULT_INSTANCE;

    public ConfigMessage() {
        // Starts from the shared static empty list, not from a newly allocated one.
        this.items = ProtoArrayList.EMPTY;
    }


    /**
     * Dispatches on method minus one. Result 0 returns byte 1, 2 returns schema info built on the
     * default instance, 3 a fresh message, 4 an ImmutableDefault wrapper, and 5 the default
     * instance. Result 1 and all other values return null. For example, method 4 gives 3 and a new
     * ConfigMessage.
     */
    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
        int method_ = method - 1;
        if (method_ != 0) {
            if (method_ != 2) {
                if (method_ != 3) {
                    if (method_ != 4) {
                        if (method_ != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ImmutableDefault(DEFAULT_INSTANCE);
                }
                return new ConfigMessage();
            }
            Object[] objects = new Object[]{"", "", ConfigItem.class, "", ""};
            return new RawMessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte)1;
    }

    static {
        ConfigMessage defaultInstance = new ConfigMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }
}
