/*
 * Checks that AdvertFrame shows an iframe-type advert's markup in an AdvertWebView. It also checks
 * that a click message posted to the web view's JavaScript bridge reaches the IAdClickListener
 * with its link and banner flag.
 */
package cz.obrirel.ads.ui

import android.os.Looper
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.ads.ui.widget.AdvertJavaScriptInterface
import cz.obrirel.ads.ui.widget.AdvertWebView
import cz.obrirel.ads.ui.widget.IAdClickListener
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdvertFrameTest {

    @Test
    fun displayAdvertIsShownInAWebViewAndItsClickReachesTheListener() {
        val ad = Ad(Json.parseToJsonElement(
            """{"type":"iframe","data":"<div id=\"banner\">ad</div>","width":300,"height":250}"""
        ).jsonObject)
        val clicks = mutableListOf<Pair<String?, Boolean>>()
        val frame = AdvertFrame(RuntimeEnvironment.getApplication())

        frame.load(ad, 300, object : IAdClickListener {
            override fun onClick(url: String?, banner: Boolean) {
                clicks.add(url to banner)
            }
        })

        // Walks the view tree level by level: each step maps the current level to the children of
        // its ViewGroups, and ifEmpty returns null to end the sequence. Exactly one AdvertWebView
        // must be found at any depth.
        val webView = generateSequence(listOf(frame as android.view.View)) { level ->
            level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<AdvertWebView>().single()
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<div id=\"banner\">ad</div>"))

        // The bridge is looked up under the name "sznadClickthru". Its postMessage takes a JSON
        // string with link and sznBanner keys.
        val bridge = shadowOf(webView).getJavascriptInterface("sznadClickthru") as AdvertJavaScriptInterface
        bridge.postMessage("""{"link":"https://shop.example/item","sznBanner":true}""")
        // Idling the main looper runs anything the bridge posted there before the recorded clicks
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("https://shop.example/item" to true), clicks)
    }
}
