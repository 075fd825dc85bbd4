/*
 * Keeps the phishing page state as LiveData for the view and changes it when the view calls in.
 * showContent has to run first: hideContent and onShowMoreClick copy the current state and leave
 * it null while none exists.
 */
package cz.obrirel.sbrowser.view.phishing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.phishing.PhishingHelper

class PhishingPageErrorViewModel : ViewModel() {

    private val _phishingErrorState = MutableLiveData<PhishingPageErrorState?>()

    val phishingErrorState: LiveData<PhishingPageErrorState?>
        get() = _phishingErrorState

    private val phishingHelper = PhishingHelper.getInstance()

    fun hideContent() {
        _phishingErrorState.value = _phishingErrorState.value?.copy(hideContent = true)
    }

    fun onProceedClick(url: String) {
        phishingHelper.forceLoading(url)
    }

    fun onShowMoreClick() {
        _phishingErrorState.value = _phishingErrorState.value?.copy(forceShowExpandedDescription = true)
    }

	fun showContent(url: String) {
		val phishingItem = phishingHelper.getPhishingItem(url)
		// When the helper returns no item, the previous state is kept and no shown event is
		// logged.
		phishingItem?.let {
			_phishingErrorState.value = PhishingPageErrorState(it, url)

			Analytics.logPhishingEvent(it.phishingType, url, AnalyticsEvent.PHISHING_SHOWN)
		}
	}
}
