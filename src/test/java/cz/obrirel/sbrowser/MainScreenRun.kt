package cz.obrirel.sbrowser

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main screen started as the launcher starts it, to which a test hands intents and opens pages in its panels. */
class MainScreenRun {
    val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
    val activity: MainActivity get() = controller.get()

    init {
        idle()
    }

    /** Hands the main screen an intent, as the launcher or another app does, and lets it handle it. */
    fun send(intent: Intent) {
        controller.newIntent(intent)
        idle()
    }

    /** Opens [url] in a panel, as a link handed to the app does, and returns the panel's web view. */
    fun open(url: String): WebView {
        send(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return webView()
    }

    /** The web view of the panel on the screen. */
    fun webView(): WebView = views(activity.window.decorView).filterIsInstance<WebView>().single { it.isShown }

    /** The address of the current panel. */
    val currentUrl: String? get() = PanelViewModel.obtain(activity).panelStateNotifier.currentPanel.value?.url

    companion object {
        /** Runs the main looper a few times, so that work done on background threads reaches it. */
        fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
    }
}
