/*
 * Runs a preroll end to end from a local AdServerStub, which serves the ad request response, two
 * VAST documents, the ad media and the content clip. The advert module is pointed at the stub and
 * initialized before the playback is made. The test then checks that the ad plays inside the
 * playback, that the ad request and ad media were fetched, and that /track/impression and
 * /track/wrapper-impression are both requested.
 */
package cz.obrirel.exo2

import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.KmmAdvertModule
import cz.obrirel.ads.KmmDefaultInitializer
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.exo2.model.DefaultSznExo2UserParameters
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdvertPosition
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SznExo2VastAdvertTest {
    private lateinit var server: AdServerStub
    private lateinit var playback: Playback

    @Before
    fun setUp() {
        server = AdServerStub()
            .serve("/v3/xhr", "ads/xhr.json", "application/json")
            .serve("/vast/wrapper.xml", "ads/wrapper.xml", "application/xml")
            .serve("/vast/inline.xml", "ads/inline.xml", "application/xml")
            .serveBytes("/media/ad.mp4", silentWav(4), "video/mp4")
            .serveBytes("/media/clip.wav", silentWav(8), "audio/wav")
        // PROD_URL is a static field set before the module and the playback are created, so the ad
        // request goes to the stub.
        AdRequest.PROD_URL = server.baseUrl() + "/v3/xhr"
        KmmAdvertModule.init(KmmDefaultInitializer)
        playback = SznExo2.createPlayback(testInitializer())
    }

    @After
    fun tearDown() {
        playback.release()
        server.close()
    }

    @Test
    fun prerollFromSspPlaysInPlaybackAndTracksImpression() {
        playback.setMedia(
            DefaultSznExo2Media.Builder(server.baseUrl() + "/media/clip.wav")
                .setMediaType(SznExo2.Types.MEDIA_MP4)
                .setSdnFlags(SznExo2.Types.SDN_FLAG_AUDIO)
                .setUserParameters(DefaultSznExo2UserParameters(1L, false, false, null, null, null))
                .addAdvertPosition(DefaultSznExo2AdvertPosition(null, "video", null, 640, 360, 101L, 0L, "stub"))
                .build()
        )
        playback.play()

        // The ad counts as playing once isPlayingAd is true and the position has reached 500 ms.
        runUntil { playback.playbackStates.isPlayingAd && playback.positionMs >= 500 }

        assertTrue(server.wasHit("/v3/xhr"))
        assertTrue(server.wasHit("/media/ad.mp4"))
        // The tracking paths are waited for rather than checked at once, since their requests can
        // arrive after the ad has started.
        runUntil { server.wasHit("/track/impression") && server.wasHit("/track/wrapper-impression") }
    }
}
