/*
 * Immutable page state; the view model changes the two flags only through copy, keeping the item
 * and url.
 */
package cz.obrirel.sbrowser.view.phishing

import cz.obrirel.sbrowser.phishing.PhishingItem

data class PhishingPageErrorState(
	val phishingItem: PhishingItem?,
	val url: String,
	val forceShowExpandedDescription: Boolean = false,
	val hideContent: Boolean = false
)
