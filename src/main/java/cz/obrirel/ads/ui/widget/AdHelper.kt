/*
 * Builds the HTML page that shows one Ad in a web view, and tests how much of an ad view is on
 * screen. fullHTML wraps a head and body around boxHtml. boxHtml puts the contentHtml markup in a
 * box that may be scaled down, then adds the provider mark built by getProviderMarkHtmlTemplate.
 * The visibility overloads chain from View to Context to display size to a rectangle overlap test.
 * Nothing is kept between calls.
 */
package cz.obrirel.ads.ui.widget

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.WindowManager

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdDsp
import cz.obrirel.ads.model.AdType

import java.util.Locale

object AdHelper {

    private const val ADVERT_URL_SEZNAM_LOGO = "https://ssp.ads.example/static/img/advert.png"
    private const val ADVERT_URL_PERSONALIZED_ADS = "https://help.ads.example/personalizovana-reklama"

    /**
     * The doubled percent signs come out of String.format as literal percent characters; SKLIK,
     * for example, gives "rotate(-45deg)".
     */
    private fun getMarkStyle(dsp: AdDsp?): String {
        val rotation = getMarkRotation(dsp)
        return String.format(
            "position: absolute; left: 50%%; top: 50%%; width: 13px; height: 13px; transform-origin: center center; transform: translate(-50%%, -50%%) rotate(%ddeg);",
            rotation
        )
    }

    private fun headHtml(ad: Ad): String {
        return "<head><meta charset=\"utf-8\"  name=\"viewport\" content=\"width=device-width, user-scalable=no\" /></head>"
    }

    /**
     * A non-responsive ad wider than reqWidth keeps its own pixel size and is scaled from its
     * top-left corner. Null ads, responsive ads and ads that already fit get an empty style
     * attribute.
     */
    fun boxHtml(ad: Ad?, reqWidth: Int): String {
        val html = StringBuilder(1024)

        val addition = StringBuilder(64)
        if (ad != null && !ad.responsive) {
            (ad.width ?: 0).let {
                if (reqWidth < it) {
                    // Example: width 320 and reqWidth 300 give 0.9375, written as 0.938; Locale.US
                    // keeps the dot as decimal separator.
                    val scale: Float = reqWidth.toFloat() / it.toFloat()
                    addition.append(
                        String.format(
                            Locale.US, "width:%dpx; height:%dpx; transform-origin: left top 0px; transform:scale(%.3f);",
                            ad.width, ad.height, scale
                        )
                    )
                }
            }
        }
        html.append("<div id=\"skit-advert-box\">")
        val boxStart = "<div id=\"skit-advert-box-content\" style=\"%s\">"
        html.append(String.format(boxStart, addition.toString()))
        ad?.let {
            contentHtml(ad, reqWidth)?.let { html.append(it) }
        }
        // The content div is closed even when contentHtml returned null, which leaves an empty
        // box.
        html.append("</div>")
        // The mark sits after the content div but inside the outer box, and is added only when the
        // ad has a dsp.
        ad?.dsp?.let {
            getProviderMarkHtmlTemplate(it)?.let { mark ->
                html.append(mark)
            }
        }
        html.append("</div>")

        return html.toString()
    }

    /**
     * IFRAME_URL builds an iframe pointing at ad.data, IFRAME and CODE return ad.data unchanged,
     * and any other type gives null.
     */
    fun contentHtml(ad: Ad, reqWidth: Int): String? {
        return when (ad.type) {
            AdType.IFRAME_URL -> {
                var width = "100%"
                var height = "100%"
                // Non-responsive ads get fixed sizes, e.g. 300x250 gives "300px" and "250px".
                // SKLIK ads of exactly 111x111 keep 100%.
                if (!ad.responsive) {
                    if (ad.dsp == AdDsp.SKLIK) {
                        if (ad.width == 111 && ad.height == 111) {
                            /* SKLIK 111x111 ads keep the 100% size */
                        } else {
                            width = String.format(Locale.US, "%dpx", ad.width)
                            height = String.format(Locale.US, "%dpx", ad.height)
                        }
                    } else {
                        width = String.format(Locale.US, "%dpx", ad.width)
                        height = String.format(Locale.US, "%dpx", ad.height)
                    }
                }
                val addition = String.format(
                    "border-style: no; border-width: 0px; height:%s; width:%s",
                    height, width
                )
                String.format("<iframe src=\"%s\" style=\"%s\" ></iframe>", ad.data, addition)
            }
            AdType.IFRAME,
            AdType.CODE -> ad.data
            else -> null
        }
    }

    fun fullHTML(ad: Ad?, reqWidthPx: Int): String {
        val html = StringBuilder(1024)

        html.append("<html>")
        ad?.let {
            headHtml(it)?.let { html.append(it) }
        }
        html.append("<body style=\"margin:0; padding:0;\">")
        boxHtml(ad, reqWidthPx).let {
            if (it.isNotEmpty()) html.append(it)
        }
        html.append("</body></html>")

        return html.toString()
    }

    /**
     * SKLIK, OGAR and ONEGAR give -45, both PUBMATIC values give -135, APPNEXUS gives 135, and
     * null or any other provider gives 45.
     */
    internal fun getMarkRotation(dsp: AdDsp?): Int {
        if (dsp == null) return 45

        return when (dsp) {
            AdDsp.SKLIK, AdDsp.OGAR, AdDsp.ONEGAR ->
                -45
            AdDsp.PUBMATIC, AdDsp.PUBMATIC2 ->
                -135
            AdDsp.APPNEXUS ->
                135
            else ->
                45
        }
    }

    /**
     * Only APPNEXUS, PUBMATIC and ADVERT get markup: a 20px mark in the bottom-right corner whose
     * link swaps the mark for a second image on mouse over. Every other provider, PUBMATIC2
     * included, gets an empty string.
     */
    fun getProviderMarkHtmlTemplate(dsp: AdDsp): String {
        val istr = StringBuilder()
        val logoURL = getProviderMarkImageURL(dsp)
        val style = getMarkStyle(dsp)

        if (dsp == AdDsp.APPNEXUS || dsp == AdDsp.PUBMATIC || dsp == AdDsp.ADVERT) {
            istr.append("<div id=\"packa\" style=\"position:absolute; bottom:0; right:0; height:20px;\" class=\"packa\">");
            istr.append( String.format( "<a href=\"%s/\" onmouseover=\"this.firstChild.style.display='none'; this.lastChild.style.display='inline';\" onmouseout=\"this.firstChild.style.display='inline'; this.lastChild.style.display='none';\">",
                ADVERT_URL_PERSONALIZED_ADS));
            istr.append("<div style=\"width: 20px;height: 20px;background: rgba(0, 0, 0, 0.3);border-radius: 4px 4px 0px;position: relative;display: block;\">");
            istr.append(String.format("<img src=\"%s\" style=\"%s\">", logoURL, style));
            istr.append("</div>");
            istr.append(String.format("<img src=\"%s\" style=\"display:none; height:20px\"></a>", ADVERT_URL_SEZNAM_LOGO));
            istr.append("</div>");
        }

        return istr.toString()
    }

    fun getProviderMarkImageURL(dsp: AdDsp): String {
        return "https://ssp.ads.example/static/img/paw.svg"
    }

    /**
     * A null view, or a view without a context, counts as not visible.
     */
    fun isVisibleOnScreen(view: View?): Boolean {
        view?.context?.let {
            return isVisibleonScreen(view, it)
        }
        return false
    }

    fun isVisibleonScreen(adView: View, ctx: Context): Boolean {
        val display = (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return isVisibleonScreen(adView, size.x, size.y)
    }

    /**
     * True only when more than half of the view's area overlaps the rectangle from (0,0) to the
     * given size. A 100x100 view at (0,-40) on 1080x1920 overlaps 100x60, which is 0.6, so true;
     * exactly half gives false.
     */
    fun isVisibleonScreen(adView: View, screenWidth: Int, screenHeight: Int): Boolean {
        val screen = Rect(0, 0, screenWidth, screenHeight)
        val location = IntArray(2)

        val intersection = Rect()
        adView.getLocationOnScreen(location)
        val adRect = Rect(
            location[0], location[1], location[0] + adView.width,
            location[1] + adView.height
        )
        // Views that don't overlap the screen return false here.
        if (intersection.setIntersect(screen, adRect)) {
            val visibleAdArea: Float = (intersection.height() * intersection.width()).toFloat()
            val totalAdArea: Float = (adRect.width() * adRect.height()).toFloat()
            val percentageVisible = visibleAdArea / totalAdArea

            return (percentageVisible > 0.5)
        }
        return false
    }

}
