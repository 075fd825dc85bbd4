/*
 * Holds the page's skin as a logo type plus RGBA colours, filled from JSON by Gson through its
 * public field names. parse returns null instead of throwing when the JSON cannot be read, and
 * getDefault applies it to a bundled resource. SkinColor.toInt turns each colour into an Android
 * ARGB int.
 */
package cz.obrirel.sbrowser.homepage.api;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;

public class HhpSkinInfo {

    public static String LOGO_TYPE_DEFAULT = "default";
    public static String LOGO_TYPE_WHITE = "white";

    public String logoType;

    public SkinColor actionColor;
    public SkinColor actionIconColor;
    public SkinColor bgColor;
    public SkinColor dividerColor;
    public SkinColor inputBgColor;
    public SkinColor inputBorderColor;
    public SkinColor inputFocusBorderColor;
    public SkinColor inputPlaceholderColor;
    public SkinColor linkColor;
    public SkinColor popupBgColor;
    public SkinColor popupBorderColor;

    /**
     * A failure is logged and gives null; keys absent from the JSON leave their fields null, so
     * each colour must be checked before toInt.
     */
    public static HhpSkinInfo parse(String jsonInfo) {
        HhpSkinInfo skinInfo = null;
        try {
            Gson gson = new Gson();
            skinInfo = gson.fromJson(jsonInfo, HhpSkinInfo.class);
        } catch (Exception ex) {
            Analytics.logNonFatalException(ex);
        }
        return skinInfo;
    }

    /**
     * Can also be null if the bundled JSON fails to parse.
     */
    public static HhpSkinInfo getDefault(Context context) {
        return parse(context.getString(R.string.json_hhp_default_skin));
    }

    public static class SkinColor {

        // field names match the JSON keys read by Gson
        public int r;
        public int g;
        public int b;
        public float a;

        /**
         * Alpha comes as a 0 to 1 fraction and is scaled: a=0.5 gives round(127.5)=128, while r, g
         * and b are used as they are, on the 0 to 255 scale.
         */
        public int toInt() {
            return Color.argb(Math.round(a*255f), r, g, b);
        }
    }

}
