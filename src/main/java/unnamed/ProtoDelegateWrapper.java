/*
 * Exposes the layout, timing and feature sections of a settings message through the builder
 * wrapper. Every method casts the wrapped instance to SettingsMessage and forwards the call, so
 * the message passed to the constructor must be a SettingsMessage or each accessor throws
 * ClassCastException.
 */
package unnamed;

public final class ProtoDelegateWrapper extends MessageBuilder implements SettingsMessageOrBuilder {
    public ProtoDelegateWrapper(com.google.protobuf.e message) {
        super(message);
    }

    @Override // unnamed.SettingsMessageOrBuilder
    public final boolean hasLayout() {
        return ((SettingsMessage) this.instance).hasLayout();
    }

    @Override // unnamed.SettingsMessageOrBuilder
    public final boolean hasTiming() {
        return ((SettingsMessage) this.instance).hasTiming();
    }

    @Override // unnamed.SettingsMessageOrBuilder
    public final LayoutConfig getLayout() {
        return ((SettingsMessage) this.instance).getLayout();
    }

    @Override // unnamed.SettingsMessageOrBuilder
    public final boolean hasFeature() {
        return ((SettingsMessage) this.instance).hasFeature();
    }

    @Override // unnamed.SettingsMessageOrBuilder
    public final TimingConfig getTiming() {
        return ((SettingsMessage) this.instance).getTiming();
    }

    @Override // unnamed.SettingsMessageOrBuilder
    public final FeatureConfig getFeature() {
        return ((SettingsMessage) this.instance).getFeature();
    }
}
