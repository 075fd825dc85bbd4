/*
 * Checks the business directory box, which is drawn with Compose and so puts no text into
 * TextViews. The server gets one firm box and twelve articles. The test waits until the last
 * firm's name appears, then reads all texts once more and checks them together. Texts come from
 * the semantics tree of each Compose root, after that root is measured and laid out on demand.
 */
package cz.obrirel.sbrowser.nativehp

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The business directory's box (a Compose card in the list) shows its nearby company and lists its firms. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpFirmyTest {

    /**
     * A new server for each test instance; it is stopped after every test.
     */
    private val feed = FeedApiServer()

    @After
    fun stop() = feed.stop()

    @Test
    fun businessDirectoryBoxListsItsFirms() {
        feed.addFirmyBox("Firmy v okolí", "Pekárna U Mostu", "Pekárny",
            "Autoservis Novák", "https://business-directory.example/1", "Květinářství Lilie", "https://business-directory.example/2")
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        HOST = feed.base()

        val run = HomePageRun()
        // The lambda receives the current views and is retried until it returns true.
        run.until { views -> texts(views).contains("Květinářství Lilie") }
        // Read again after the wait, so the check sees the box as it stands once its last firm is
        // shown.
        val shown = texts(HomePageRun.views(run.root))

        // containsAll ignores order and duplicates. The firms' links are not checked here because
        // they are not text nodes.
        assertTrue(shown.toString(), shown.containsAll(listOf("Firmy v okolí", "Pekárna U Mostu", "Pekárny", "Autoservis Novák", "Květinářství Lilie")))
    }

    /** The texts of the Compose content among [views] (Robolectric draws no frames: laid out when asked). */
    private fun texts(views: List<View>): List<String> =
        views.filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

    /**
     * Pre-order depth-first: each node comes before its children. Unmerged nodes keep each Text's
     * own strings apart.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
}
