package cz.obrirel.sbrowser.nativehp

import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.request.AdRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A user who doesn't pay sees the ad server's native adverts between the feed's articles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpAdsTest {

    private val feed = FeedApiServer()
    private val ads = AdServerStub().serve("/v3/xhr", "nativehp/feed-ads.json", "application/json")

    @After
    fun stop() {
        feed.stop()
        ads.close()
    }

    @Test
    fun freeUserSeesNativeAdsInTheFeed() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        AdRequest.PROD_URL = ads.baseUrl() + "/v3/xhr"

        val shown = HomePageRun().untilText("Zimní pneumatiky")

        assertTrue(shown.toString(), shown.contains("Zimní pneumatiky"))
        assertTrue(shown.toString(), shown.contains("Zpráva 3"))
    }
}
