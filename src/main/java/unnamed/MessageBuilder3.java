/*
 * Builder for one protobuf message type: clone delegates to cloneBuilder, and the default instance
 * it reports is the inherited defaultInstance field.
 */
package unnamed;

public final class MessageBuilder3 extends TinkMessageBuilder implements TinkMessageView {
    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.e getDefaultInstanceForType() {
        return defaultInstance;
    }

    public MessageBuilder3(com.google.crypto.tink.shaded.protobuf.e message) {
        super(message);
    }
}
