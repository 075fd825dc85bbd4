package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home page's boxes: the weather from the weather API, the user's RSS box from the user API. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpBoxesTest {

    private val feed = FeedApiServer()
    private val weather = WeatherApiServer()

    @After
    fun stop() {
        feed.stop()
        weather.close()
    }

    @Test
    fun weatherAndRssBoxShowTheirData() {
        // No location permission: the home page asks for its default place.
        weather.addPlace("muni_3468", 50.08, 14.42, 4.6, 2.0, -1.0)
        feed.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1", "Otevřeno na Sněžce", "https://hory.example/2")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()
        RequestFactory.WEATHER_API_HOST = weather.base()

        val run = HomePageRun()
        run.untilText("Zpráva 1")
        val shown = run.untilText("Počasí 5°")

        assertTrue(shown.toString(), shown.contains("Počasí 5°"))
        assertTrue(shown.toString(), shown.contains("Zprávy z hor"))
        assertTrue(shown.toString(), shown.any { it.contains("Lavinové nebezpečí stouplo") })
        assertTrue(shown.toString(), shown.any { it.contains("Otevřeno na Sněžce") })
    }
}
