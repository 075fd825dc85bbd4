/*
 * Message wrapper that passes its source message to the base class.
 */
package unnamed;

public final class TrackingWrapper extends ProtoMessageLite {
    public TrackingWrapper(final ProtoMessageSource message) {
        super(message);
    }
}
