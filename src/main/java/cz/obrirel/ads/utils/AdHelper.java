/*
 * Static helpers for displaying an ad. `isVisibleonScreen` reports whether more than half of a
 * view's area lies inside the screen rectangle. The HTML builders nest: `fullHTML` wraps `boxHtml`
 * in a page with a viewport head, and `boxHtml` wraps `contentHtml` in a possibly scaled
 * container, followed by the provider mark from `getProviderMarkHtmlTemplate`. `generatePvId`
 * returns the hex MD5 of the current time in milliseconds.
 */
package cz.obrirel.ads.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cz.obrirel.ads.model.Ad;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

final public class AdHelper {

    public static final String ADVERT_URL_SEZNAM_LOGO = "https://ssp.obrirel.cz/static/img/advert.png";
    public static final String ADVERT_URL_PERSONALIZED_ADS = "https://napoveda.sklik.cz/personalizovana-reklama";

    public static boolean isVisibleonScreen(View targetView, Context context) {
        // Uses the default display's size in pixels as the screen rectangle.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return isVisibleonScreen(targetView, screenSize.x, screenSize.y);
    }

    public static boolean isVisibleonScreen(View targetView, int width, int height) {
        Rect phoneDimensions = new Rect(0, 0, width, height); // create a rectangle containing our screen dimensions

        // get the layout coordinates
        int[] location = new int[2];
        // get the x,y coordinates
        targetView.getLocationOnScreen(location);

        // Declare a new rectangle that will contain the overlapping area
        Rect r = new Rect(); // This will contain our intersection of the two rectangles (if any!)
        // The view's on-screen bounds, built from its screen position and its current width and
        // height.
        Rect myViewRect = new Rect(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight()); // Rectangle for our view

        // Returns false when the rectangles do not overlap, so a view entirely off screen fails
        // here.
        if (r.setIntersect(phoneDimensions, myViewRect)) { // if the view rectangle and the phone rectangle intersect then take that intersection and store it in r.
            // We now have a rectangle that contains our intersection of the phone and the view, compare them to determine if the view
            // is largely off screen for example
            float rArea = r.height() * r.width();
            int viewArea = myViewRect.width() * myViewRect.height();
            // Because `rArea` is a float, this is a fractional division. Example: a 100×200 view
            // with 120 rows visible gives 12000 / 20000 = 0.6, so it counts as visible. At exactly
            // half (0.5) it does not. A zero-sized view gives 0/0, which is NaN, so the comparison
            // is false.
            if (rArea / viewArea > 0.5) {
                // The view is visibly on our screen
                return true;
            } else {
                // The view is still largely off screen
                return false;
            }
        } else {
            // The view is not on our screen
            return false;
        }
    }

    /**
     * Creates html representation for given ad.
     *
     * @param screenWidth available width for ad
     * @return html
     */
    public static String boxHtml(Ad ad, int screenWidth) {
        StringBuilder html = new StringBuilder();
        html.append("<div id=\"skit-advert-box\">");

        String contentStyle = "";
        // Only non-responsive ads wider than the available width are scaled. Example: ad width 400
        // and screen 320 give scale 0.8, written as "scale(0.800)". `Locale.US` keeps the decimal
        // point a dot. The fixed width and height keep the ad's own layout size while the
        // transform shrinks it from the top-left corner.
        if (!ad.responsive && screenWidth < ad.width) {
            final float scale = (float) screenWidth / ad.width;
            contentStyle = String.format(Locale.US, "width:%dpx; height:%dpx; transform-origin: left top 0px; transform:scale(%.3f);", ad.width, ad.height, scale);
        }
        html.append("<div id=\"skit-advert-box-content\" style=\"" + contentStyle + "\">");
        final String contentHtml = contentHtml(ad, screenWidth);
        // `contentHtml` returns null for unsupported types, leaving the content div empty.
        if (contentHtml != null) {
            html.append(contentHtml);
        }
        html.append("</div>");
        html.append(getProviderMarkHtmlTemplate(ad.enumDSP));
        html.append("</div>");
        return html.toString();
    }

    /**
     * Creates html content for given ad type.
     *
     * @return html, or null for unsupported types
     */
    public static String contentHtml(Ad ad, int screenWidth) {
        String html = null;
        // Type 9 is wrapped in an iframe pointing at `ad.data`. Types 10 and 11 return `ad.data`
        // unchanged. Any other type yields null.
        switch (ad.enumType) {
            case 9:
                String widthStyle = "100%";
                String heightStyle = "100%";
                // The iframe fills its container unless the ad is non-responsive. Even then, DSP 1
                // at 111×111 still fills it. Every other non-responsive case gets explicit pixel
                // sizes.
                if (!ad.responsive && (ad.enumDSP != 1 || ad.width != 111 || ad.height != 111)) {
                    heightStyle = ad.height + "px";
                    widthStyle = ad.width + "px";
                }
                String sizmekCSS = "border-style: no; border-width: 0px; height:" + heightStyle + "; width:" + widthStyle;
                html = "<iframe src=\"" + ad.data + "\" style=\"" + sizmekCSS + "\" ></iframe>";
                break;
            case 10:
            case 11:
                html = ad.isIframe() ? ad.data : ad.data;
                break;
        }
        return html;
    }

    private static String headHtml(Ad ad) {
        String headHTMLString;
        // The `ad` argument is not read, so every ad gets the same head.
        headHTMLString = "<head><meta charset=\"utf-8\"  name=\"viewport\" content=\"width=device-width, user-scalable=no\" /></head>";
        return headHTMLString;
    }

    public static String fullHTML(Ad ad, int screenWidth) {
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append(headHtml(ad));
        html.append("<body style=\"margin:0; padding:0;\">");
        final String boxHtml = boxHtml(ad, screenWidth);
        if (boxHtml != null && !boxHtml.isEmpty()) {
            html.append(boxHtml);
        }
        html.append("</body>");
        html.append("</html>");

        return html.toString();
    }

    /**
     * Generates PVid from timestamp.
     *
     * @return md5 from long
     */
    public static String generatePvId() {
        // The digest input is the decimal string of the current millisecond, so two calls in the
        // same millisecond return the same id.
        String s = Long.valueOf(System.currentTimeMillis()).toString();
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] bytes = m.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; ++i) {
                // Masking with `0xFF` turns the signed byte into 0–255. The loop pads to two
                // digits, for example 0x0A gives "a" and then "0a", so the result is always 32 hex
                // characters.
                s = Integer.toHexString(0xFF & bytes[i]);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                buffer.append(s);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returned only when the MD5 algorithm is unavailable.
        return "";
    }

    private static String getMarkStyle(int enumDSP) {
        // Defaults to 45 degrees for DSP values not listed below.
        int rotation = 45;
        switch (enumDSP) {
            case 1:
            case 5:
            case 6:
                rotation = -45;
                break;
            case 3:
                rotation = 135;
                break;
            case 4:
            case 7:
                rotation = -135;
                break;
        }

        // `%%` emits a literal percent sign in `String.format`. Only the rotation is substituted.
        return String.format("position: absolute; left: 50%%; top: 50%%; width: 13px; height: 13px; transform-origin: center center; transform: translate(-50%%, -50%%) rotate(%ddeg);", rotation);
    }

    public static String getProviderMarkHtmlTemplate(int enumDSP) {
        StringBuilder html = new StringBuilder();
        String providerMark = getProviderMarkImageURL(enumDSP);
        String markStyle = getMarkStyle(enumDSP);
        if (providerMark != null) {
            // Markup is emitted only for DSP 2, 3 and 4. Any other value yields an empty string.
            // Hovering swaps the first child, the box with the rotated mark, for the hidden logo
            // image that is the link's last child.
            if (enumDSP == 2
                    || enumDSP == 3
                    || enumDSP == 4) {
                html.append("<div id=\"packa\" style=\"position:absolute; bottom:0; right:0; height:20px;\" class=\"packa\"><a href=\"" + ADVERT_URL_PERSONALIZED_ADS + "/\" onmouseover=\"this.firstChild.style.display='none'; this.lastChild.style.display='inline';\" onmouseout=\"this.firstChild.style.display='inline'; this.lastChild.style.display='none';\"><div style=\"width: 20px;height: 20px;background: rgba(0, 0, 0, 0.3);border-radius: 4px 4px 0px;position: relative;display: block;\">");
                html.append("<img src=\"" + providerMark + "\" style=\"" + markStyle + "\">");
                html.append("</div><img src=\"" + ADVERT_URL_SEZNAM_LOGO + "\" style=\"display:none; height:20px\"></a></div>");
            }
        }

        return html.toString();
    }

    public static String getProviderMarkImageURL(int enumDSP) {
         // Returns the same image URL whatever the DSP, so `providerMark` above is never null.
         return "https://ssp.obrirel.cz/static/img/paw.svg";
    }
}
