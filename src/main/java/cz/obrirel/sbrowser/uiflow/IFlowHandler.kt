/*
 * Declares the navigation operations a flow handler offers on top of opening browser and external
 * components: games, share, settings, review, relogin, promo, previews, app modules and the
 * dialog. Default arguments let callers leave out most parameters. Methods that return Boolean
 * report their result to the caller.
 */
package cz.obrirel.sbrowser.uiflow

import android.os.Bundle
import android.os.Message
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewGoToProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.external.ComponentOpener
import java.util.HashMap

interface IFlowHandler : BrowserComponentOpener, ComponentOpener {
    /**
     * By default this opens the bundled asset menu page.
     */
    fun openGames(target: String = "file:///android_asset/menu.html")

    fun back(): Boolean
    fun openShare(url: String? = null, title: String? = null)
    fun openSettings(extra: Bundle? = null)
    fun openReview(): Boolean

    /**
     * This is a suspend function, so callers must be in a coroutine, and its result is untyped.
     */
    suspend fun openRelogin(userId: Int): Any?
    fun openPromo()
    /**
     * Returns the opened preview. By default the url is treated as not safe and no extra headers
     * are sent.
     */
    fun openBrowserPreview(
        url: String,
        isUrlSafe: Boolean = false,
        source: String? = null,
        goTo: PanelPreviewGoToProperty? = null,
        listener: PanelPreviewProperty? = null,
        isSecondPreview: Boolean = false,
        resultMsg: Message? = null,
        additionalHeaders: HashMap<String, String> = HashMap()
    ): IPreviewFragment

    fun openAppComponent(appModule: AppModule)

    fun showSSTDialog(source: String)
    companion object {
        const val PODCAST_FRAGMENT_TAG = "SPodcastFragment"
    }
}
