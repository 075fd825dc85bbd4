/*
 * Drives the real main activity under Robolectric against a local feed API server and checks what
 * the native home page renders. Each test fills the server with articles, and in some tests a name
 * day, a publish time or an RSS box. It then points the shared HOST at the server's base and waits
 * until the expected text appears. Text is collected by walking the visible view tree. The last
 * test instead reads the home fragment's first viewport manager to learn whether any feed row
 * still counts as on screen.
 */
package cz.obrirel.sbrowser.nativehp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The main screen's native home page shows the feed API's articles (a stand-in on loopback). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpFeedTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own server and
     * starts with no articles.
     */
    private val server = FeedApiServer()

    @After
    fun stop() = server.stop()

    @Test
    fun homePageShowsTheFeedsArticles() {
        server.setNameDay("Albína")
        server.addArticle("a1", "Sněžení zavřelo horské přechody", "https://news.example/a1", "news.example")
        // A page as long as the feed's pages (the list places the municipality promo ninth).
        for (i in 2..12) server.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        // Set before the activity is built, so the value is already in place when setup() starts
        // the home page.
        HOST = server.base()

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val root = activity.window.decorView
        // Polls for up to 20 s. idle() runs the main looper's queued tasks, and the sleep gives
        // replies that arrive off the main looper time to land.
        val deadline = System.currentTimeMillis() + 20_000
        while (texts(root).none { it.contains("Sněžení") } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Read once more after the loop, whether the text appeared or the deadline passed; the
        // assert message lists every shown text, so a timeout shows what was on screen.
        val shown = texts(root)
        assertTrue(shown.toString(), shown.any { it.contains("Sněžení zavřelo horské přechody") })
        assertTrue(shown.toString(), shown.any { it.contains("Albína") })
    }

    @Test
    fun anArticlesAgeCountsFromItsPublishTimeWithItsOffset() {
        server.addArticle("a1", "Sněžení zavřelo horské přechody", "https://news.example/a1", "news.example")
        for (i in 2..12) server.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        // Published three and a half hours ago, the time given in UTC.
        server.setPublishTime("a1", OffsetDateTime.now(ZoneOffset.UTC).minusMinutes(210)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")))
        HOST = server.base()

        // Blocks until some shown text contains "Sněžení", then returns the texts shown at that
        // moment.
        val shown = HomePageRun().untilText("Sněžení")
        // 210 minutes is 3.5 hours, and the label reads "3 hours", so the partial hour is dropped.
        // The xxx pattern writes the offset as +00:00, so this age is only right if that offset is
        // applied.
        assertTrue(shown.toString(), shown.contains("před 3 hodinami"))
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    fun feedRowsScrolledBackBelowTheScreenStopCountingViewportTime() {
        server.addRssBox(7001, "Zprávy z hor", "Lavinové nebezpečí stouplo", "https://hory.example/1", "Otevřeno na Sněžce", "https://hory.example/2")
        for (i in 1..12) server.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = server.base()
        val run = HomePageRun()
        // The cast throws if no fragment carries this tag, so a missing home page fails here
        // rather than later.
        val home = run.activity.supportFragmentManager.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment
        val list = run.activity.findViewById<RecyclerView>(R.id.recycler)
        // A live map held by the fragment; the test reads it after each scroll instead of taking a
        // copy.
        val inViewport = home.viewportManagers[0].inViewport

        // The user scrolls down until feed rows show, then back up to the top, above the feed.
        var seen = false
        // Each round scrolls 200 px further down, and the round ends once any row is marked true.
        run.until { list.scrollBy(0, 200); seen = inViewport.containsValue(true); seen }
        // Far more than the list's height, so the scroll stops at the top, above every feed row.
        list.scrollBy(0, -100_000)
        assertTrue(seen)
        // Rows that left the screen must not keep a true value, otherwise they would go on
        // counting viewport time.
        assertTrue(inViewport.toString(), !inViewport.containsValue(true))
    }

    /**
     * INVISIBLE and GONE subtrees are skipped whole. Groups are walked in child order, and each
     * TextView, including its subclasses such as buttons, contributes its text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
