/*
 * Exercises native advert holders the way an app subclass uses them: FeedCombineHolder and
 * FeedBannerHolder supply a layout and map its views in init. One test loads the bid response from
 * an AdServerStub, builds a combined NativeAd from its JSON ad, binds it, and checks the texts,
 * the click URL and the visibility tracking hits. Another checks that a bound banner fetches its
 * image, and the last checks that an empty ad hides its holder. await polls the paused main looper
 * until a condition holds or 10 s pass.
 */
package cz.obrirel.ads.ui

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.KmmAdvertModule
import cz.obrirel.ads.KmmDefaultInitializer
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdType
import cz.obrirel.ads.model.Banner
import cz.obrirel.ads.model.Combined
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.model.NativeBaseModel
import cz.obrirel.ads.model.NativeType
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.ui.holder.BannerAdvertViewHolder
import cz.obrirel.ads.ui.holder.CombineAdvertViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.ads.worker.AdLoader
import cz.obrirel.ads.worker.IAdvertLoader
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdvertHolderTest {
    private lateinit var server: AdServerStub

    /** A feed's holder, made as the app makes its own: a layout and the views it maps. */
    private class FeedCombineHolder(parent: FrameLayout) : CombineAdvertViewHolder(parent) {
        /**
         * The layout resource this holder uses; init receives a view in which the title and text
         * ids are looked up.
         */
        override val layout: Int get() = R.layout.advert_sklik_item

        override fun init(view: View) {
            // The test later reads these same ids to check the bound title and text.
            titleView = view.findViewById(R.id.advert_sklik_title)
            subtitleView = view.findViewById(R.id.advert_sklik_text)
        }
    }

    /** A banner holder, made the same way: its layout and the image it maps. */
    private class FeedBannerHolder(parent: FrameLayout) : BannerAdvertViewHolder(parent) {
        override val layout: Int get() = R.layout.advert_banner_view

        override fun init(view: View) {
            imageView = view.findViewById(R.id.advert_image)
        }
    }

    @Before
    fun setUp() {
        // Only the bid path is served; the banner and tracking paths are checked just through
        // wasHit.
        server = AdServerStub().serve("/v3/xhr", "ads/xhr.json", "application/json")
        AdRequest.PROD_URL = server.baseUrl() + "/v3/xhr"
        // The module must be initialised before any advert is loaded.
        KmmAdvertModule.init(KmmDefaultInitializer)
    }

    @After
    fun tearDown() = server.close()

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun nativeAdFromResponseIsShownInItsHolderAndTracked() {
        var ads: List<Ad>? = null
        val request = AdRequest.Builder()
            .setPayload(SznJsonObjectPayload.Builder().addPVId("pv").addZones(ZoneJsonObjectPayload.Builder().addZoneId(103).addWidth(320).addHeight(100)))
            .build()
        AdLoader.loadRequest(request, object : IAdvertLoader<Ad> {
            override fun success(response: Response<Ad>) { ads = response.data }
            // An error stores an empty list so that await ends, and the single() call below then
            // fails.
            override fun error(response: Error?) { ads = emptyList() }
        })
        await { ads != null }
        // Only the response's ad of JSON type becomes a native ad, and it must parse as COMBINED.
        val ad = ads!!.single { it.type == AdType.JSON }
        val nativeAd = NativeAd.build<NativeBaseModel>(ad)!!
        assertEquals(NativeType.COMBINED, nativeAd.type)

        var clicked: String? = null
        val holder = FeedCombineHolder(FrameLayout(RuntimeEnvironment.getApplication()))
        holder.bind(320, nativeAd, object : IAdClickListener {
            override fun onClick(url: String?, banner: Boolean) { clicked = url }
        })
        val view = holder.view!!
        assertEquals("Sleva", view.findViewById<TextView>(R.id.advert_sklik_title).text)
        assertEquals("Jen dnes", view.findViewById<TextView>(R.id.advert_sklik_text).text)
        // Clicking the bound root view must report the click URL from the response, which lies on
        // the stub.
        view.performClick()
        assertEquals(server.baseUrl() + "/click", clicked)

        // trackVisible(null) on the source Ad must produce all three tracking hits awaited below.
        ad.trackVisible(null)
        await { listOf("/track/visible3", "/track/native", "/track/confirm").all(server::wasHit) }
        listOf("/track/visible3", "/track/native", "/track/confirm").forEach { assertTrue(it, server.wasHit(it)) }
    }

    @Test
    fun bannerImageIsLoadedIntoItsHolder() {
        val holder = FeedBannerHolder(FrameLayout(RuntimeEnvironment.getApplication()))
        // The view is given an exact 320 by 100 size before binding; the image request is then
        // awaited on the stub.
        holder.view!!.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        holder.view!!.layout(0, 0, 320, 100)
        // The banner URL points at a stub path that is not served, because only the arrival of the
        // request is checked.
        val banner = Json.parseToJsonElement("""[{"adType": "BANNER", "bannerUrl": "${server.baseUrl()}/banner.png"}]""").jsonArray
        holder.bind(320, NativeAd<Banner>(banner, null, null), object : IAdClickListener {
            override fun onClick(url: String?, banner: Boolean) {}
        })
        await { server.wasHit("/banner.png") }
        assertTrue(server.wasHit("/banner.png"))
    }

    @Test
    fun emptyNativeAdHidesItsHolder() {
        val holder = FeedCombineHolder(FrameLayout(RuntimeEnvironment.getApplication()))
        // An empty JSON array with null remaining arguments gives a native ad with nothing to
        // show.
        val empty = NativeAd<Combined>(kotlinx.serialization.json.JsonArray(emptyList()), null, null)
        holder.bind(320, empty, object : IAdClickListener {
            override fun onClick(url: String?, banner: Boolean) {}
        })
        assertEquals(View.GONE, holder.view!!.visibility)
        // ifEmpty turns an empty title into null, so the check passes only when no title text was
        // set.
        assertNull(holder.titleView!!.text.toString().ifEmpty { null })
    }
}
