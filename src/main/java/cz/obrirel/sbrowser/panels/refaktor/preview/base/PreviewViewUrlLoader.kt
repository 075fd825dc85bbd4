/*
 * Loads a URL through the panel action listener without passing a headers argument.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

internal fun PreviewView.loadObservedUrl(url: String) {
    panelActionListener.loadUrl(url)
}
