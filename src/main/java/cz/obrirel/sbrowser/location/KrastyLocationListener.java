package cz.obrirel.sbrowser.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.lang.ref.WeakReference;

/**
 * Holds the context weakly so a pending location request does not keep it alive. Every callback
 * skips its system calls once the context is gone.
 */
public class KrastyLocationListener
        implements LocationListener {

    private final WeakReference<Context> contextWeakReference;
    private final LocationTimeout locationTimeout;

    public KrastyLocationListener(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
        this.locationTimeout = new LocationTimeout() {
            @Override
            public void onTimedOut() {
                KrastyLocationListener.this.doOnTimedOut();
            }
        };
    }

    /**
     * Runs only when no location arrived within the timeout; unregistering ends the outstanding
     * single request.
     */
    private void doOnTimedOut() {
        Context context = contextWeakReference.get();

        if (context != null) {
            LocationUtils.removeLocationUpdates(context, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stop the timeout, because we have just received a location
        // (it was requested with a single location update)
        locationTimeout.stopTimeout();

        Context context = contextWeakReference.get();

        if (context != null) {
            // Store the location with adjusted accuracy
            PersistentConfig persistentConfig = PersistentConfig.getInstance(context);
            // The persisted location is the one adjustLocationAccuracy returns, which is usually
            // shifted and widened.
            persistentConfig.setLastKnownLocation(
                    LocationUtils.adjustLocationAccuracy(location)
            );
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Stop location updates as there is no need to get them when providers are disabled
        Context context = contextWeakReference.get();

        if (context != null) {
            LocationUtils.removeLocationUpdates(context, this);
        }

        locationTimeout.stopTimeout();
    }

    @Override
    public void onProviderEnabled(String provider) {
        //we don't have to do anything with this
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //we don't have to do anything with this
    }

    /**
     * The timeout starts even without a context or permission, so onTimedOut still follows. If no
     * provider is enabled, onProviderDisabled runs before the timeout exists, and the timeout is
     * started anyway.
     */
    public void requestSingleLocationUpdate() {
        Context context = contextWeakReference.get();

        if (context != null) {
            LocationUtils.requestSingleLocationUpdate(context, this);
        }

        locationTimeout.startTimeout();
    }
}
