/*
 * Performance config flag identified by a fixed metadata key, with a static field for holding a
 * shared instance.
 */
package unnamed;

public final class NetworkEventCountForegroundMetric extends PerfConfigFlag {
    public static NetworkEventCountForegroundMetric instance;

    @Override
    public final String getMetadataKey() {
        return "com.google.firebase.perf.NetworkEventCountForeground";
    }
}
