/*
 * Builds a RouteDiscoveryPreference once, during class initialization, with active scanning off,
 * and discards it.
 */
package unnamed;

import android.media.RouteDiscoveryPreference;

public final class RouteDiscoveryInit {

    static {
        ListCursor cursor = f85.e;
        RouteDiscoveryPreference.Builder builder = new RouteDiscoveryPreference.Builder(m79.w, false);
        builder.build();
    }
}
