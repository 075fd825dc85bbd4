package cz.obrirel.exo2.iface;

import android.content.Context;

/**
 * Handles the clicks on a playing advert.
 */
public interface AdActionHandler {
    void clickAd(Context context);

    void skipAd(Context context);
}
