/*
 * Exposes the shared DefaultsCompanion singleton as a constant on the interface.
 */
package unnamed;

public interface Defaults {
    public static final DefaultsCompanion DEFAULT = DefaultsCompanion.INSTANCE;
}
