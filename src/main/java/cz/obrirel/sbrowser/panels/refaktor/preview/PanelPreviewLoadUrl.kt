package cz.obrirel.sbrowser.panels.refaktor.preview

/**
 * Passes the observed URL unchanged to panelActionListener for loading.
 */
private fun PanelPreviewFragment.loadUrlFromObserver(url: String) {
    panelActionListener.loadUrl(url)
}
