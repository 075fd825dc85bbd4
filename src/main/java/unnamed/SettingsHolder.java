/*
 * BaseSettings over a source, plus a shared lazy holder of default settings.
 */
package unnamed;

public final class SettingsHolder extends BaseSettings {

    public static final SettingsLazy DEFAULT_SETTINGS = LazyDelegates.lazyOf(SettingsDefaults.DEFAULT);
    public SettingsHolder(SettingsSource source) {
        super(source);
    }
}
