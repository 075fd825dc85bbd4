/*
 * Immutable wrapper that holds one vt5 value, set once in the constructor.
 */
package unnamed;

public final class ConfigHolder {
    public final vt5 config;

    public ConfigHolder(vt5 config) {
        this.config = config;
    }
}
