/*
 * Builder for a generated message that adds nothing to MessageBuilderBase beyond ReadinessCheck.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilderBase implements ReadinessCheck {
    public MessageBuilder(GeneratedMessageBase message) {
        super(message);
    }
}
