package cz.obrirel.exo2.iface;

import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

import cz.obrirel.exo2.model.AdvertPositionType;

/**
 * Where in a media an advert is asked for, and from which zone.
 */
public interface AdvertPosition extends Parcelable {
    AdvertPositionType getAdvertPositionType();

    String getCollocation();

    String getExternalId();

    int getHeight();

    String getSection();

    String getSite();

    long getStartAtMs();

    int getWidth();

    long getZoneId();

    /** The start in microseconds; Long.MIN_VALUE (the end of the content) stays as it is. */
    default long getStartAtUs() {
        long startAtMs = getStartAtMs();
        return startAtMs == Long.MIN_VALUE ? Long.MIN_VALUE : TimeUnit.MILLISECONDS.toMicros(startAtMs);
    }
}
