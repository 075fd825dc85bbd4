/*
 * Bundles a given config and layer with a new caa animation built from the shared spec ir.e and a
 * progress holder that starts at 0.0.
 */
package unnamed;

public final class AnimationHolder {
    public final gd3 config;
    public final caa animation;
    public final jj3 layer;
    public final b78 progress;

    public AnimationHolder(gd3 config, jj3 layer) {
        ir spec = ir.e;
        caa animation = new caa(spec);
        this.config = config;
        this.layer = layer;
        this.progress = new b78(0.0F);
        this.animation = animation;
    }
}
