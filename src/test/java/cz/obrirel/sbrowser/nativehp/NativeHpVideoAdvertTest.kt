package cz.obrirel.sbrowser.nativehp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.exo2.silentWav
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * A video of the feed with an advert before it (the remote config's video adverts): the advert's VAST tracks its
 * impression, start and complete on the ad server. Its own class: the advert config is read once a process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpVideoAdvertTest {

    private val feed = FeedApiServer()
    private val ads = AdServerStub()

    @After
    fun stop() {
        feed.stop()
        ads.close()
    }

    @Test
    fun preRollOfAVideoTracksItsStartAndComplete() {
        for (i in 1..12) feed.addArticle("$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        feed.setVideo("1", 8)
        // a locked video plays without the preview, so its advert at 0 % stays before the video
        feed.restrict("1", "rejected")
        HOST = feed.base()
        ads.serve("/v3/xhr", "ads/xhr.json", "application/json")
            .serve("/vast/wrapper.xml", "ads/wrapper.xml", "application/xml")
            .serve("/vast/inline.xml", "ads/inline.xml", "application/xml")
            .serveBytes("/media/ad.mp4", silentWav(4), "video/mp4")
        AdRequest.PROD_URL = ads.baseUrl() + "/v3/xhr"
        val values = File.createTempFile("remote-config", ".properties").apply { deleteOnExit() }
        values.writeText("video_ads_config_android=[{\"durationMinMs\": -1, \"durationMaxMs\": -1, \"adverts\": [{\"count\": 1, \"minPercent\": 0, \"maxPercent\": 0}]}]\n")
        System.setProperty(FirebaseRemoteConfig.VALUES_PROPERTY, values.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_PROPERTY)
        }

        val run = HomePageRun()
        run.until { views -> video(views) != null }
        val holder = video(HomePageRun.views(run.root))!!
        holder.playOverlay.performClick()
        run.until(clockMs = 100) { ads.wasHit("/track/complete") }

        assertTrue(ads.hits.joinToString { it.pathAndQuery }, ads.wasHit("/track/impression"))
        assertTrue(ads.wasHit("/track/start"))
        assertTrue(ads.wasHit("/track/complete"))
        // the complete came at the advert's (4 s) end: the video (8 s) plays on
        val player = holder.player.playerView.player!!
        assertFalse(player.isPlayingAd)
        assertTrue(player.currentPosition < 4_000)
    }

    private fun video(views: List<View>): VH.Feed? =
        views.filterIsInstance<RecyclerView>().flatMap { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
            .filterIsInstance<VH.Feed>().firstOrNull { it.postTitle.text.endsWith("Zpráva 1") && it.playOverlay.visibility == View.VISIBLE }
}
