/*
 * A RelativeLayout whose constructors all chain to the three-argument one, passing null attributes
 * and style 0 when these are omitted. Its nested builder's static build method reads the ad's
 * enumType and returns null for every ad.
 */
package cz.obrirel.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cz.obrirel.ads.model.Ad;

public class AdvertNativeView extends RelativeLayout {

    private Ad ad;

    public AdvertNativeView(Context context) {
        this(context, null);
    }

    public AdvertNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class AdvertNativeViewBuilder {

        private Context ctx;
        private AttributeSet attrs;
        private int defStyle;

        public static AdvertNativeView build(Ad ad, int isSzn) {

            int type = ad.enumType;

            return null;
        }

    }

}
