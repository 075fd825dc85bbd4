package cz.obrirel.ads.response;

import androidx.annotation.NonNull;

import cz.obrirel.ads.model.Ad;

import java.util.List;

/**
 * Class for successful ad response transfer between method calls.
 */
public final class SznSuccess extends Success<Ad> {

    /**
     * fillAds is marked non-null; notFillAds is passed on without a check.
     */
    public SznSuccess(@NonNull List<Ad> fillAds, List<String> notFillAds) {
        super(fillAds, notFillAds);
    }

    @Override
    public String toString() {
        // Prefixes the superclass text with this class name.
        return "SznSuccess{} " + super.toString();
    }
}
