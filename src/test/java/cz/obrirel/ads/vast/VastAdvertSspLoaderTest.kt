/*
 * Runs a pre-roll load through VastAdvertSspLoader against an AdServerStub and checks the bid
 * request, the VAST models handed back and the playback tracking. Zone serves as both the loader's
 * parameter and the request's parameter, and it supplies the ad's start time. User supplies the
 * user fields, including the consent string, which must go out in the body and as the euconsent-v2
 * cookie. await polls the paused main looper until its supplier returns non-null.
 */
package cz.obrirel.ads.vast

import android.os.Looper
import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.KmmAdvertModule
import cz.obrirel.ads.KmmDefaultInitializer
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.vast.model.Ad
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.ads.vast.ssp.VastAdvertRequest
import cz.obrirel.ads.vast.ssp.VastAdvertSspLoader
import cz.obrirel.ads.vast.ssp.VastAdvertSspLoaderContext
import cz.obrirel.ads.vast.tracking.DefaultLinearTracking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VastAdvertSspLoaderTest {
    private lateinit var server: AdServerStub

    /**
     * Because vastAdvertRequestParameter returns the object itself, one Zone serves both
     * interfaces.
     */
    private class Zone(override val advertStartAtMs: Long) : VastAdvertSspLoader.Parameter, VastAdvertRequest.Parameter {
        override val vastAdvertRequestParameter get() = this
        override val collocation: String? = null
        override val externalId: String? = null
        override val height = 360
        override val section: String? = "video"
        override val site: String? = "stub"
        override val width = 640
        override val zoneId = 101L
    }

    private object User : VastAdvertRequest.UserParameters {
        override val isPremium = false
        override val isSbr = false
        override val rusId: Long? = 7
        override val said: String? = null
        override val sid: String? = null
        /**
         * This value must appear as consentString in the JSON body and as the Cookie header
         * "euconsent-v2=CONSENT".
         */
        override val euconsentv2: String? = "CONSENT"
    }

    @Before
    fun setUp() {
        server = AdServerStub()
            .serve("/v3/xhr", "ads/xhr.json", "application/json")
            .serve("/vast/wrapper.xml", "ads/wrapper.xml", "application/xml")
            .serve("/vast/inline.xml", "ads/inline.xml", "application/xml")
        AdRequest.PROD_URL = server.baseUrl() + "/v3/xhr"
        KmmAdvertModule.init(KmmDefaultInitializer)
    }

    @After
    fun tearDown() = server.close()

    private fun <T> await(what: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        var value = what()
        // The supplier is tried once before the first idle and again after each sleep; a null
        // still present after 10 s is returned as is.
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            value = what()
        }
        return value
    }

    @Test
    fun prerollLoadsThroughSspAndTracksPlayback() {
        var handled: Array<out VastTagModel>? = null
        var context: VastAdvertSspLoaderContext? = null
        VastAdvertSspLoader.load(object : VastAdvertSspLoader.Callback<Zone> {
            // models arrives as a vararg array, and storing it keeps every VAST model handed back;
            // loaderContext must equal the context passed to load.
            override fun handle(adsId: Any, loaderContext: VastAdvertSspLoaderContext, parameters: List<Zone>, vararg models: VastTagModel) {
                context = loaderContext
                handled = models
            }
        }, "ads-1", VastAdvertSspLoaderContext.PRE_ROLL, User, Zone(0L))
        // The !! fails the test when no callback arrived in time.
        val models = await { handled }!!

        assertEquals(VastAdvertSspLoaderContext.PRE_ROLL, context)
        val request = server.hits.first { it.pathAndQuery == "/v3/xhr" }
        assertTrue(request.body, request.body.contains("\"consentString\":\"CONSENT\"") && request.body.contains("\"zoneId\":101"))
        assertEquals("euconsent-v2=CONSENT", request.headers["Cookie"]?.first())
        // only the first ad of the response is VAST; its start time comes from the first parameter
        val model = models.single()
        assertEquals(0L, model.startTimeMs)

        // Takes the single inline ad, its one creative and that creative's one linear.
        val linear = model.adChains.filterIsInstance<Ad>().single().inlajn!!.creatives.single().linears.single()
        val tracking = DefaultLinearTracking(linear)
        val asset = linear.mediaFiles.first().uri!!
        tracking.advertStartHit(asset)
        // Completion is reported with 15_000 and the asset URI; start and complete must each reach
        // their own tracker.
        tracking.advertCompleteHit(15_000, asset)
        // The supplier returns null until both paths are hit, so await keeps polling; a true
        // result means both hits arrived.
        assertTrue(await { if (server.wasHit("/track/start") && server.wasHit("/track/complete")) true else null } == true)
    }
}
