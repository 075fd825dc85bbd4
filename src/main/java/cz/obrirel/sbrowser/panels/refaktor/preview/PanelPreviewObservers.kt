/*
 * Binds the preview fragment's UI to LiveData from its panel view and read-later repository, with
 * every observer tied to viewLifecycleOwner. Navigation state, fullscreen playback, URL and title
 * changes, WebView crashes and read-later changes each drive one UI update.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.core.net.toUri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import cz.obrirel.sbrowser.analytics.Analytics

import java.net.URI
import java.net.URISyntaxException

private fun PanelPreviewFragment.initObservers() {
    val panelView = panelView
    panelView.navigationState.observe(viewLifecycleOwner) {
        updateNavigationIcons(it)
    }

    // Handle for full screen mode
    panelView.chromeClient.isFullscreenPlayback.distinctUntilChanged().observe(viewLifecycleOwner) {
        showFullScreen(it)
    }

    panelView.getActualUrl()
        .map(::normalizedUrl)
        .distinctUntilChanged()
        .observe(viewLifecycleOwner) {
            showNavigationBar(true)
            pageScreenCount++
        }
    // The URL and title are merged into one pair, so the favorite icon refreshes once per distinct
    // pair rather than once for each source.
    MediatorLiveData<Pair<String?, String?>>().apply {
        addSource(panelView.getActualUrl()) {
            // The address bar is updated in the source callback, so it runs on every URL emission,
            // before any deduplication.
            updateAddressBar(it, forceShowAddressBar(panelTranslatorListener.state))
            value = Pair(it, panelView.actualTitle.value)
        }
        addSource(panelView.actualTitle) {
            value = Pair(panelView.getActualUrl().value, it)
        }
    }.distinctUntilChanged().observe(viewLifecycleOwner) {
        updateFavoriteIcon()
    }

    panelView.webviewCrash.observe(viewLifecycleOwner) { (_, happened) ->
        if (happened) {
            dismiss()
        }
    }

    readLaterRepository.readLaterLiveData.observe(viewLifecycleOwner) {
        updateFavoriteIcon()
    }
}

/**
 * Keeps only the scheme, authority and path. A null input gives null, and a URISyntaxException is
 * logged as non-fatal, with the original string returned instead.
 */
private fun normalizedUrl(url: String?): String? = url?.let { urlString ->
    urlString.toUri()?.let { uri ->
        val normalizedUri = try {
            URI(uri.scheme, uri.authority, uri.path, null, null)
        } catch (e: URISyntaxException) {
            Analytics.logNonFatalException(Exception("${e.message} $urlString"))
            null
        }
        normalizedUri?.toString()
    } ?: urlString
}
