package cz.obrirel.exo2.iface;

import android.os.Parcelable;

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
}
