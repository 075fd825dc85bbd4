/*
 * Exposes a label read from its source; the source must be a MetadataSource or the cast fails.
 */
package unnamed;

public final class MetadataWrapper extends MetadataBase {
    public final String getLabel() {
        return ((MetadataSource) this.source).getLabelText();
    }

    public MetadataWrapper(Spec spec) {
        super(spec);
    }
}
