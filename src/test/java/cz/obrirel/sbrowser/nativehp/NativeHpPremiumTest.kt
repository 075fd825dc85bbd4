package cz.obrirel.sbrowser.nativehp

import android.os.Looper
import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.auth.SignInFlow
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.user.UserDataServer
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.user.profile.UserDatatorApiService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A signed-in user who pays for the ad-free service (the user data API's flag) gets no native adverts in the
 * feed (a free user's adverts: NativeHpAdsTest; a test class of its own, as the app's first start in the JVM).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpPremiumTest {

    private val feed = FeedApiServer()
    private val ads = AdServerStub().serve("/v3/xhr", "nativehp/feed-ads.json", "application/json")
    private val userData = UserDataServer { SignInFlow.server.accountOf(it) }

    @After
    fun stop() {
        SignInPanel.signOut()
        feed.stop()
        ads.close()
        userData.close()
    }

    @Test
    fun payingUserSeesNoAdverts() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        AdRequest.PROD_URL = ads.baseUrl() + "/v3/xhr"
        userData.addUser("jan.novak", 42)
        userData.setPaid("jan.novak", true)
        UserDatatorApiService.USER_DATA_URL = userData.url()
        SignInPanel.signInDirectly()
        val users = UserProvider.getUserProvider(Application.getAppContext())
        val deadline = System.currentTimeMillis() + 10_000
        while (!users.isSbrUser && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("the user data API's paid flag", users.isSbrUser)

        val run = HomePageRun()
        // the advert slots ask the ad server, which serves nothing to a user who pays (the sign-in stand-in's
        // flow pauses the choreographer: the list lays out as the clock moves)
        run.until(clockMs = 20) { ads.hits.any { it.pathAndQuery == "/v3/xhr" } }
        val end = System.currentTimeMillis() + 2_000
        val shown = HomePageRun.texts(run.until(clockMs = 20) { System.currentTimeMillis() > end })

        assertTrue(shown.toString(), shown.contains("Zpráva 3"))
        assertFalse(shown.toString(), shown.contains("Zimní pneumatiky"))
    }
}
