/*
 * Declares handling of a URL as an external link, returning a Boolean result.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

interface ExternalLinkHandler {

    fun handleExternalLink(url: String, error: Boolean = false, isTyped: Boolean = false): Boolean
}
