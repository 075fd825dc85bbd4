/*
 * Carries a URL to load, which may be null, with new-panel and back-exit flags.
 */
package cz.obrirel.sbrowser.panels.refaktor.model

data class LoadUrl(val loadUrl: String?, val openInNewPanel: Boolean = false, val shouldExitWhenPressedBack: Boolean = true)
