package cz.obrirel.sbrowser.panels

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.MainScreenRun.Companion.views
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.intent.IIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar.BottomNavigationBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.fullscreen.FullscreenPreview
import cz.obrirel.sbrowser.persistance.PersistentConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The full-screen preview's bottom bar (no bottom sheet around it) hides as its page scrolls down and comes back as it
 * scrolls up. The page's scroll reaches the bar while the preview's pull-to-refresh is busy reloading; otherwise that
 * layout takes the scroll and hands it on as its own, which the bar's behaviour does not follow.
 */
@RunWith(RobolectricTestRunner::class)
class FullscreenPreviewTest {

    @Test
    fun bottomBarFollowsThePageScrollWhileItReloads() {
        PersistentConfig.getInstance(RuntimeEnvironment.getApplication()).setAbFullscreenPreviewForced("Fullscreen")
        val run = MainScreenRun()
        run.send(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/article")).putExtra(IIntentHandler.EXTRA_PREVIEW, true))

        val preview = run.activity.supportFragmentManager.findFragmentByTag(IPreviewFragment.TAG) as FullscreenPreview
        val coordinator = preview.requireDialog().findViewById<CoordinatorLayout>(R.id.preview_fullscreen_coordinator)
        val bar = (0 until coordinator.childCount).map(coordinator::getChildAt)
            .single { (it.layoutParams as CoordinatorLayout.LayoutParams).behavior is BottomNavigationBehavior<*> }
        val webView = views(coordinator).filterIsInstance<BrowserWebView>().single()
        coordinator.findViewById<PanelSwipeToRefresh>(R.id.preview_fullscreen_container).isRefreshing = true

        scroll(webView, bar.height)
        assertEquals(bar.height.toFloat(), bar.translationY)
        scroll(webView, -bar.height)
        assertEquals(0f, bar.translationY)
    }

    /** One drag of the page by [dy], as the web view reports it to its nested-scrolling parents. */
    private fun scroll(webView: View, dy: Int) {
        webView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
        webView.dispatchNestedPreScroll(0, dy, IntArray(2), null)
        webView.stopNestedScroll()
        idle()
    }
}
