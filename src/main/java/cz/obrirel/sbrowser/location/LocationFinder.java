/*
 * Gets one device position from the network location provider and reports it, or the reason none
 * came, to a LocationFinderListener. start checks the location permission and the provider, arms a
 * LocationTimeout and asks the LocationManager for a single update with this object as the
 * callback. Whichever comes first (a fix, a disabled provider or the timeout) ends the request
 * through stop and calls the matching listener method. getDistrictLocation is a separate static
 * lookup of fixed coordinates from a string resource.
 */
package cz.obrirel.sbrowser.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate;

import java.util.Arrays;
import java.util.List;

public class LocationFinder implements LocationListener {

    private final Context context;

    private final LocationFinderListener listener;


    private final LocationManager locationManager;


    private final LocationTimeout locationTimeout;


    /**
     * The listener is required and checked here; context must also be non-null, because the
     * LocationManager is fetched from it right away.
     */
    public LocationFinder(Context context, LocationFinderListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be NULL");
        }
        this.listener = listener;
        this.context = context;
        locationTimeout = new LocationTimeout() {
            @Override
            public void onTimedOut() {
                LocationFinder.this.stop();
                listener.onLocationError();
            }
        };

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    /**
     * Each districts entry is split on '|' into name, latitude and longitude, so the entry
     * "Name|50.1|14.4" with district "Name" gives latitude 50.1 and longitude 14.4. The first
     * match wins. With no match, the fresh Location comes back with its coordinates untouched. A
     * matching entry with fewer than three fields or non-numeric coordinates throws.
     */
    public static Location getDistrictLocation(Context context, String district) {
        Location location = new Location("");

        List<String> districtList = Arrays.asList(context.getResources().getStringArray(R.array.districts));

        for (String district1 : districtList) {
            String[] tokens = district1.split("\\|");
            if (tokens[0].equals(district)) {
                location.setLatitude(Double.valueOf(tokens[1]));
                location.setLongitude(Double.valueOf(tokens[2]));
                break;
            }

        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stopping the timeout matters: otherwise its onTimedOut would later report an error after
        // this success.
        stop();
        locationTimeout.stopTimeout();
        listener.onLocation(location);
    }


    @Override
    public void onProviderDisabled(String provider) {
        stop();
        locationTimeout.stopTimeout();
        listener.onLocationError();
    }


    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    public void start() {
        if (!AccessFineLocationPermissionDelegate.isAllowed(context)) {
            listener.onInsufficientPermissionError();
            return;
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationTimeout.startTimeout();
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
        } else {
            listener.onLocationError();
        }
    }


    /**
     * Uses the same permission check as start, so without the permission no LocationManager call
     * is made.
     */
    public void stop() {
        if (AccessFineLocationPermissionDelegate.isAllowed(context)) {
            locationManager.removeUpdates(this);
        }
    }


    public interface LocationFinderListener {
        void onLocation(Location location);

        void onLocationError();

        void onInsufficientPermissionError();
    }

}
