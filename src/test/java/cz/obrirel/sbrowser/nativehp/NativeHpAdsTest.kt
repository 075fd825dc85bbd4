/*
 * Serves twelve feed articles from FeedApiServer and the ad server's answer from AdServerStub,
 * points the home page at both through HOST and AdRequest.PROD_URL, then starts the main screen
 * with HomePageRun and watches its views. The tall screen qualifier lets many feed rows lay out at
 * once. The first test waits for the advert's text among the articles. The second waits for a
 * loaded box advert, asks it to load again, and waits for the home page's adapter to report a
 * whole-data change.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.advert.AdvertisementViewHolder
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
    /**
     * The stub answers /v3/xhr with the JSON file under nativehp, as application/json.
     */
    private val ads = AdServerStub().serve("/v3/xhr", "nativehp/feed-ads.json", "application/json")

    @After
    fun stop() {
        // Both servers are stopped after each test, since each test starts new ones.
        feed.stop()
        ads.close()
    }

    @Test
    fun freeUserSeesNativeAdsInTheFeed() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        // Both addresses are set before HomePageRun builds the activity, so the first loads
        // already go to the test servers.
        HOST = feed.base()
        AdRequest.PROD_URL = ads.baseUrl() + "/v3/xhr"

        val shown = HomePageRun().untilText("Zimní pneumatiky")

        assertTrue(shown.toString(), shown.contains("Zimní pneumatiky"))
        // An article shown next to the advert shows that the adverts sit among the feed rather
        // than replacing it.
        assertTrue(shown.toString(), shown.contains("Zpráva 3"))
    }

    @Test
    fun aBoxAdvertLoadedAgainOnReturnRedrawsTheHomePage() {
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1")
        feed.addRssBox(7002, "Zprávy z údolí", "Most opraven", "https://udoli.example/1")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        AdRequest.PROD_URL = ads.baseUrl() + "/v3/xhr"
        val run = HomePageRun()
        val home = run.activity.supportFragmentManager.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment
        val list = run.activity.findViewById<RecyclerView>(R.id.recycler)
        // Returns the first laid-out row whose holder is an AdvertisementViewHolder with an advert
        // loaded, or null if there is none.
        fun boxAdvert() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .firstOrNull { it is AdvertisementViewHolder && it.getAdvert() != null }
        run.until { boxAdvert() != null }
        var redrawn = false
        // onChanged is called only for a whole-data change, so an item update that reaches this
        // observer only as a range change leaves redrawn false.
        home.adapterManager.getAdapter().registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redrawn = true }
        })

        // The box's advert in view is loaded again, as the home page asks for it on return, and the home page is redrawn with it.
        boxAdvert()!!.bindingAdapter!!.notifyItemChanged(0, listOf<String>())
        // The clock moves 20 ms per step so that timed work on the main looper gets to run.
        run.until(clockMs = 20) { redrawn }
        assertTrue(redrawn)
    }
}
