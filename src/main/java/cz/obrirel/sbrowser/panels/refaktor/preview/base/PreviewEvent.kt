/*
 * Events a preview reports: page load progress and a WebView crash.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

sealed class PreviewEvent {
    class OnLoadProgress(val progress: Int) : PreviewEvent()
    class WebviewCrash : PreviewEvent()
}
