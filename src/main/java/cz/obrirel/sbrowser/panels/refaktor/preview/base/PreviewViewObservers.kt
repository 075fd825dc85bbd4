/*
 * Wires a preview's browser LiveData to its UI for the given lifecycle owner. Navigation state
 * updates the icons. Each distinct normalized URL refreshes the address bar, schedules the
 * navigation bar to show and bumps a page counter. A webview crash reports an event and
 * auto-dismisses the preview.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import java.net.URI
import java.net.URISyntaxException

internal fun PreviewView.observeBrowserViewState(owner: LifecycleOwner) {
    val browserView = panelView
    browserView.getNavigationState().observe(owner, this::updateNavigationIcons)

    // Normalizing before distinctUntilChanged makes URLs that differ only in query or fragment,
    // such as a.com/p?x=1 and a.com/p#top, count as one page, so the second triggers no update.
    browserView.getActualUrl()
        .map { url -> url.normalize() }
        .distinctUntilChanged()
        .observe(owner) { url ->
            handleUrlUpdate(this, browserView, url)
        }

    browserView.getWebviewCrash().observe(owner) { (_, crashed) ->
        if (crashed) {
            actionListener.onEvent(PreviewEvent.WebviewCrash())
            actionListener.onAction(PreviewAction.AutoDismiss(false))
        }
    }
}

private fun handleUrlUpdate(
    view: PreviewView,
    browserView: BrowserView,
    url: String?,
) {
    view.updateAddressBar(url, view.forceShowAddressBar(view.panelTranslatorListener.state))
    browserView.postDelayed({
        view.showNavigationBar(true)
    }, 200)
    // Counts distinct page URLs and starts from zero when the LiveData has no value yet, so a null
    // value becomes 1.
    view._pageScreenCount.value = (view._pageScreenCount.value ?: 0) + 1
}

// Drops the query and fragment; keeps the original URL when it cannot be parsed.
private fun String?.normalize(): String? =
    this?.let {
        it.toUri()?.let { uri ->
            try {
                URI(
                    uri.scheme,
                    uri.authority,
                    uri.path,
                    null,
                    null,
                )
            } catch (e: URISyntaxException) {
                Analytics.logNonFatalException(Exception(e.message + " " + it))
                null
            }
        }?.toString()
    } ?: this
