/*
 * Checks the mark drawn before the titles of paid articles. The server marks one article
 * "fulfilled", one "rejected" and leaves the rest unrestricted. After the wait, the test picks the
 * title views by id and reads the resource of the ImageSpan at each title's start. A title with no
 * mark must equal the plain article name.
 */
package cz.obrirel.sbrowser.nativehp

import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import cz.obrirel.sbrowser.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Paid articles of the feed show their preview mark: paid for a reader who has access, locked otherwise. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpPaidContentTest {

    private val feed = FeedApiServer()

    @After
    fun stop() = feed.stop()

    @Test
    fun paidArticlesShowTheirMark() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        // Each article's restriction state decides the mark: "fulfilled" is expected to give the
        // paid icon, "rejected" the locked one.
        feed.restrict("a1", "fulfilled")
        feed.restrict("a2", "rejected")
        HOST = feed.base()

        // until returns the views it last checked, so the title views are filtered from that same
        // snapshot.
        val titles = HomePageRun().until { views -> title(views, "Zpráva 3") != null }
            .filterIsInstance<TextView>().filter { it.id == R.id.view_holder_native_hp_post_title }

        // endsWith is used because the mark comes before the name in the text; single() fails if
        // no title matches or several do.
        assertEquals(R.drawable.ic_tags_paid, mark(titles.single { it.text.endsWith("Zpráva 1") }))
        assertEquals(R.drawable.ic_tags_locked, mark(titles.single { it.text.endsWith("Zpráva 2") }))
        // An unrestricted title equals its name exactly, so no mark was added in front of it.
        assertEquals("Zpráva 3", titles.single { it.text.endsWith("Zpráva 3") }.text.toString())
    }

    /**
     * Matches only titles whose text equals the name exactly, so only unmarked titles, such as
     * Zpráva 3, can satisfy the wait.
     */
    private fun title(views: List<android.view.View>, text: String) =
        views.filterIsInstance<TextView>().firstOrNull { it.id == R.id.view_holder_native_hp_post_title && it.text.toString() == text }

    /** The resource of the image the title starts with. */
    private fun mark(title: TextView): Int {
        // The cast throws if the title holds plain text with no spans.
        val text = title.text as Spanned
        // Only spans covering the first character count, and there must be exactly one.
        val span = text.getSpans(0, 1, ImageSpan::class.java).single()
        // Robolectric's shadow records which resource id the drawable was created from.
        return shadowOf(span.drawable).createdFromResId
    }
}
