package cz.obrirel.sbrowser.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessAtLeastCoarseLocationPermission;

public class LocationUtils {

    /**
     * Stored locations younger than 60 s are reused.
     */
    private static final long LAST_KNOWN_LOCATION_EXPIRATION_LIMIT_MILLIS = 60L * 1000;

    /**
     * Shifts given location and widens its accuracy, unless its accuracy is already above the radius.
     */
    public static Location adjustLocationAccuracy(Location loc) {
        // Mutates and returns the same object. Anything already coarser than 500 m is returned
        // unchanged.
        if (loc == null) {
            return null;
        }

        float radius = 500F;
        float delta = 1F;
        float accuracy = loc.getAccuracy();
        if (accuracy > radius) {
            return loc;
        }

        // Moves the point 501 m east and adds 501 m to the accuracy. For example, 20 m becomes 521
        // m. The true position stays inside the reported circle.
        double[] center = computeOffset(
                loc.getLatitude(),
                loc.getLongitude(),
                radius + delta
        );

        loc.setLatitude(center[0]);
        loc.setLongitude(center[1]);
        loc.setAccuracy(accuracy + (radius + delta));

        return loc;
    }

    /**
     * Returns coordinates (in degrees) offset eastwards by given distance in meters.
     */
    public static double[] computeOffset(double lat, double lng, double meters) {
        // Spherical destination-point formula. 6371009 m is the mean Earth radius, so distance is
        // an angle in radians: 501 m gives about 7.86e-5. With heading 90°, latitude barely
        // changes. At latitude 50° longitude grows by about 0.00701°.
        double distance = meters / 6371009.0D;
        double heading = Math.toRadians(90D);
        double fromLat = Math.toRadians(lat);
        double fromLng = Math.toRadians(lng);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);

        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng = Math.atan2(
                Math.sin(heading) * (sinDistance * cosFromLat),
                cosDistance - sinFromLat * sinLat
        );

        return new double[] {
                Math.toDegrees(Math.asin(sinLat)),
                Math.toDegrees(fromLng + dLng)
        };
    }

    /**
     * May return null when the stored value is unset, when permission is missing, or when the
     * provider has no fix.
     */
    public static Location getLastKnownLocation(Context context, String provider) {
        Location result;

        PersistentConfig persistentConfig = PersistentConfig.getInstance(context);
        long lastLocationTimestamp = persistentConfig.getLastKnownLocationTimestamp();

        if (!Utils.isExpired(lastLocationTimestamp, LAST_KNOWN_LOCATION_EXPIRATION_LIMIT_MILLIS)) {
            // Location is not expired so we use the last known location
            result = persistentConfig.getLastKnownLocation();

            // If stored location returned from preference is not valid (like for the first call), then try again
            if (result.getAccuracy() == 0 && result.getLatitude() == 0 && result.getLongitude() == 0) {
                result = null;
            }
        } else {
            // Location is expired, so we try to fetch a new one
            result = updateLastKnownLocation(context, provider);
        }

        return result;
    }

    /**
     * Disables location updates.
     */
    public static void removeLocationUpdates(Context context, LocationListener listener) {
        // Proceed only if location permission is granted
        if (AccessAtLeastCoarseLocationPermission.isAllowed(context)) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Makes a request for a single location update.
     */
    public static void requestSingleLocationUpdate(Context context, LocationListener listener) {
        // Proceed only if location permission is granted
        if (AccessAtLeastCoarseLocationPermission.isAllowed(context)) {
            // Requesting updates without location permission throws SecurityException, hence the
            // check.
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Network is preferred over GPS, and only one provider is asked. A null looper
            // delivers callbacks on the calling thread's looper.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestSingleUpdate(
                        LocationManager.NETWORK_PROVIDER, listener, null
                );
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestSingleUpdate(
                        LocationManager.GPS_PROVIDER, listener, null
                );
            } else {
                // No suitable location provider is enabled on the device
                listener.onProviderDisabled(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    /**
     * Updates stored last known location from provided location provider. Retrieved location is
     * stored to shared preferences only if not <code>null</code>.
     */
    public static Location updateLastKnownLocation(Context context, String provider) {
        // Proceed only if location permission is granted
        if (AccessAtLeastCoarseLocationPermission.isAllowed(context)) {
            // A null from the provider leaves the stored value untouched. A non-null result is
            // coarsened in place, then both stored and returned.
            PersistentConfig persistentConfig = PersistentConfig.getInstance(context);

            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Retrieve last known location
            @SuppressWarnings("ResourceType")
            Location result = locationManager.getLastKnownLocation(provider);

            // Proceed only if we have a location
            if (result != null) {
                result = adjustLocationAccuracy(result);
                persistentConfig.setLastKnownLocation(result);
            }

            return result;
        } else {
            return null;
        }
    }
}
