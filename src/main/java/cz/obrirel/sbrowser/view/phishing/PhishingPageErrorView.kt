/*
 * Android view that hosts the Compose phishing error page and plugs into the web view error
 * handling through IWebViewErrorView. On construction it asks the view model to load state for the
 * original URL. Content observes the view model's LiveData and redraws on each change, sending
 * button clicks to the view model, the registered listener and Analytics. The view model comes
 * from the panel fragment's store when that fragment exists, so views built under the same
 * fragment share one instance.
 */
package cz.obrirel.sbrowser.view.phishing

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.view.BaseWebViewErrorView.WebViewErrorListener
import cz.obrirel.sbrowser.view.IWebViewErrorView

class PhishingPageErrorView(
	context: Context,
	origUrl: String,
	private val onUrlClickListener: (String, Boolean) -> Unit
) : AbstractComposeView(context), IWebViewErrorView {

	/**
	 * Lazy, but first read in init, so it is resolved during construction. When there is no
	 * activity or no fragment with the panel tag, a fresh instance is made that sits in no store
	 * and lives only as long as this view.
	 */
	private val viewModel by lazy {
		//ViewModel se bere z ViewModelStore panel fragmentu, pokud fragment neni, vytvori se novy
		val activity = context.getActivity()
		activity?.let { activity ->
			val fragment = activity.supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)
			fragment?.run {
				val fragmentViewModelProvider = ViewModelProvider(
					viewModelStore,
					defaultViewModelProviderFactory,
					defaultViewModelCreationExtras
				)

				// Returns the instance already held in the fragment's store for this class, or
				// creates one with the default factory and keeps it there.
				val storedViewModel = fragmentViewModelProvider[PhishingPageErrorViewModel::class.java]
				storedViewModel?.let { return@lazy it }
			}
		}
		PhishingPageErrorViewModel()
	}

	init {
		// If the helper has no item for this URL, the state is left as it was, which is null for a
		// fresh view model.
		viewModel.showContent(origUrl)
	}

	@Composable
	override fun Content() {
		AppSeznamTheme {
			// Value stays null until showContent finds an item, and the page composable receives
			// that null.
			val errorState = viewModel.phishingErrorState.observeAsState()

			PhishingPageErrorComposeView(
				modifier = Modifier.background(colorResource(id = R.color.base_1)),
				state = errorState.value,
				onUrlClick = onUrlClickListener,
				onShowMoreClick = { viewModel.onShowMoreClick() },
				listener = object : WebViewErrorListener {
					override fun onBackToSafetyClicked(toHomePage: Boolean) {
						// The outer listener is told first, then the event is logged; the type
						// falls back to PHISHING when the state or its item is missing.
						this@PhishingPageErrorView.listener?.onBackToSafetyClicked(toHomePage)

						val phishingType = errorState.value?.phishingItem?.phishingType ?: PhishingHelper.PhishingType.PHISHING
						val phishingUrl = errorState.value?.url ?: ""

						Analytics.logPhishingEvent(phishingType, phishingUrl, AnalyticsEvent.PHISHING_SWITCH_TO_HP)
					}

					override fun onProceedClicked(originalUrl: String) {
						// The helper's forceLoading runs before the outer listener reacts to the
						// proceed click.
						viewModel.onProceedClick(originalUrl)
						this@PhishingPageErrorView.listener?.onProceedClicked(originalUrl)

						val phishingType = errorState.value?.phishingItem?.phishingType ?: PhishingHelper.PhishingType.PHISHING
						// Logs the URL handed in by the page rather than the url kept in the
						// state.
						Analytics.logPhishingEvent(phishingType, originalUrl, AnalyticsEvent.PHISHING_IGNORE)
					}
				})
		}
	}

	override fun hideContent() {
		viewModel.hideContent()
	}

	override fun onConfigurationChanged() {}

	/**
	 * Null until setWebViewErrorListener is called; clicks before that reach only the view model
	 * and Analytics.
	 */
	private var listener: WebViewErrorListener? = null
	override fun setWebViewErrorListener(webViewErrorListener: WebViewErrorListener) {
		listener = webViewErrorListener
	}

	companion object {
		internal const val DISINFORMATION_PROCEED_URL = "https://www.mvcr.cz/cthh/clanek/ke-stazeni-resist-prirucka-pro-boj-s-dezinformacemi.aspx"
		internal const val SHOW_MORE_TEXT_LINES_LIMIT = 8
	}
}
