/*
 * Drives AdLoader end to end against a local AdServerStub that serves a bid response and two VAST
 * documents, with the production URL pointed at the stub. setUp initialises the advert module with
 * a build config and a no-op crash reporter before each test. load and awaitHits poll the paused
 * main looper until a callback result or the expected tracking hits arrive. The tests cover a
 * successful load with wrapper-to-inline VAST resolution and tracking, a server error, VAST
 * detection inside code markup, and a built request staying unaffected by later changes to its
 * payload builder.
 */
package cz.obrirel.ads

import android.os.Looper
import cz.obrirel.ads.config.IKmmAndroidBuildConfig
import cz.obrirel.ads.firebase.IFirebaseCrashlytics
import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdType
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response
import cz.obrirel.ads.vast.model.Ad as VastAd
import cz.obrirel.ads.worker.AdLoader
import cz.obrirel.ads.worker.IAdvertLoader
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {
    private lateinit var server: AdServerStub

    @Before
    fun setUp() {
        // Each served path is tied to a fixture resource and the content type it is sent with.
        server = AdServerStub()
            .serve("/v3/xhr", "ads/xhr.json", "application/json")
            .serve("/vast/wrapper.xml", "ads/wrapper.xml", "application/xml")
            .serve("/vast/inline.xml", "ads/inline.xml", "application/xml")
        // This is a static field, so it must point at the stub before any request is loaded.
        AdRequest.PROD_URL = server.baseUrl() + "/v3/xhr"
        KmmAdvertModule.init(object : IKmmAndroidAdvertInitializer {
            override val androidBuildConfig = object : IKmmAndroidBuildConfig {
                override val isDebug = false
                // The first test expects this value back in the User-agent header of the bid
                // request.
                override val userAgent = "AdLoaderTest"
            }
            override val firebaseCrashlytics = object : IFirebaseCrashlytics {
                override fun recordException(throwable: Throwable) {}
            }
        })
    }

    @After
    fun tearDown() = server.close()

    private fun request(): AdRequest = AdRequest.Builder()
        .setPayload(SznJsonObjectPayload.Builder().addPVId("pv1").addZones(ZoneJsonObjectPayload.Builder().addZoneId(101).addWidth(640).addHeight(360)))
        .build()

    private fun load(request: AdRequest): Any? {
        var result: Any? = null
        AdLoader.loadRequest(request, object : IAdvertLoader<Ad> {
            override fun success(response: Response<Ad>) { result = response }
            // A null Error is stored as the string "error" so the wait loop still ends, since a
            // null result means nothing has arrived yet.
            override fun error(response: Error?) { result = response ?: "error" }
        })
        val end = System.currentTimeMillis() + 10_000
        // The loop stops after 10 s and returns null, which makes the caller's cast or type check
        // fail.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun loadsAdsAndResolvesTheirVast() {
        @Suppress("UNCHECKED_CAST")
        val response = load(request()) as Response<Ad>
        assertTrue(response.isOk)
        // The bid request must be a POST whose JSON body carries the page view id and the zone id
        // set in request().
        val posted = server.hits.first { it.pathAndQuery == "/v3/xhr" }
        assertEquals("POST", posted.method)
        assertTrue(posted.body, posted.body.contains("\"pvId\":\"pv1\"") && posted.body.contains("\"zoneId\":101"))
        assertEquals("AdLoaderTest", posted.headers["User-agent"]?.first())

        // Destructuring takes the first two ads of the response: the video advert first, then the
        // code advert.
        val (video, code) = response.data
        assertEquals(AdType.CODE, code.type)
        assertEquals("<div>Advert</div>", code.data)
        assertTrue(code.responsive)
        assertTrue(video.isVast)

        // the wrapper was followed to the inline ad
        val inline = video.vast!!.adChains.filterIsInstance<VastAd>().single()
        // The property name inlajn is used as it stands. The inline ad must have one creative with
        // one linear, with duration 15 and skip offset 5.
        val linear = inline.inlajn!!.creatives.single().linears.single()
        assertEquals(15, linear.duration)
        assertEquals(5, linear.skipOffset)
        // Exactly one media file may be supported, and its URI must point at the stub's
        // /media/ad.mp4.
        assertEquals(server.baseUrl() + "/media/ad.mp4", linear.mediaFiles.single { it.isSupported }.uri)
        assertTrue(server.wasHit("/vast/inline.xml"))

        // Between them, the inline ad's impression and trackServed must reach the wrapper
        // impression, impression and served trackers.
        inline.hitImpression()
        video.trackServed(null)
        awaitHits("/track/wrapper-impression", "/track/impression", "/track/served")
    }

    @Test
    fun serverErrorGoesToErrorCallback() {
        // The stub answers the bid path with status 500, which must arrive at error() as a non-ok
        // Error rather than at success().
        server.fail("/v3/xhr", 500)
        val result = load(request())
        assertTrue(result.toString(), result is Error)
        assertFalse((result as Error).isOk)
    }

    @Test
    fun codeAdWithStyledMarkupIsRecognisedAsVast() {
        // Here the VAST sits only inside a JSON script that follows a style block, and the ad must
        // still be detected as VAST.
        val ad = Ad(buildJsonObject {
            put("type", "code")
            put("data", """<style>.ad{margin:0}</style><script type="application/json">{"vast":"<VAST/>"}</script>""")
        })
        assertTrue(ad.isVast)
    }

    @Test
    fun builtRequestKeepsItsZonesWhenThePayloadBuilderGoesOn() {
        val payload = SznJsonObjectPayload.Builder().addPVId("pv1").addZones(ZoneJsonObjectPayload.Builder().addZoneId(101).addWidth(640).addHeight(360))
        val first = AdRequest.Builder().setPayload(payload).build()
        // A zone is added to the same payload builder after build(), yet the request built earlier
        // must flush without zone 102.
        payload.addZones(ZoneJsonObjectPayload.Builder().addZoneId(102).addWidth(640).addHeight(360))
        assertFalse(first.payload!!.flush().contains("\"zoneId\":102"))
    }

    private fun awaitHits(vararg paths: String) {
        val end = System.currentTimeMillis() + 10_000
        // Waits until every path has been hit or 10 s pass; the asserts below then name each
        // missing path and list all hits seen.
        while (!paths.all(server::wasHit) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        paths.forEach { assertTrue("$it not hit: ${server.hits.map { h -> h.pathAndQuery }}", server.wasHit(it)) }
    }
}
