/*
 * Holds a singleton instance and a SettingsRequester tag built from the class name string.
 */
package unnamed;

public final class PackageViewDescriptorFactory {
    public static final PackageViewDescriptorFactory INSTANCE = new PackageViewDescriptorFactory();
    public static final SettingsRequester TAG;

    static {
        TAG = new SettingsRequester("PackageViewDescriptorFactory");
    }
}
