/*
 * The constructor makes sure SkiaPictureTarget is loaded, then creates a state holder that starts
 * at null.
 */
package unnamed;

public final class ConfigHolder2 {
    public final SnapshotValue config$delegate;

    public ConfigHolder2() {
        SkiaPictureTarget.ensureLoaded();
        this.config$delegate = StateFactory.create(null);
    }
}
