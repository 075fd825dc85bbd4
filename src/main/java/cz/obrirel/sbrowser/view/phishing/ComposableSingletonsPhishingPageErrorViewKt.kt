/*
 * Two composable lambdas that draw the expandable description and the full phishing error page
 * with fixed sample content and callbacks that do nothing, so neither needs a view model or a
 * loaded page. The page sample builds a PhishingItem, sets its type to PHISHING after
 * construction, and wraps it in a PhishingPageErrorState with no extra flags before passing it to
 * the page composable.
 */
package cz.obrirel.sbrowser.view.phishing

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.phishing.PhishingItem
import cz.obrirel.sbrowser.view.BaseWebViewErrorView

/**
 * Both members are plain lambda values, so each is created once with the object and reused every
 * time it is invoked.
 */
internal object ComposableSingletonsPhishingPageErrorViewKt {
	// ukazkovy rozbalovaci text s odkazem
	val expandableTextPreview: @Composable () -> Unit = {
		ExpandableText(
			text = "Tento typ str\u00e1nek se sna\u017e\u00ed p\u0159edst\u00edrat svou identitu a m\u016f\u017ee v\u00e1m ukr\u00e1st va\u0161e osobn\u00ed informace (nap\u0159\u00edklad hesla \u010di \u00fadaje o kreditn\u00ed kart\u011b). ",
			url = "https://sukl.gov.cz/prumysl/leciva/dozor-nad-reklamou/seznam-stranek-s-nelegalni-nabidkou-lecivych-pripravku/internetove-stranky-s-nelegalnimi-nabidkami-neschvalenych-pripravku/",
			maxLines = 2,
			forceShowExpandedDescription = true,
			onUrlClick = { _, _ -> },
			onShowMoreClick = {}
		)
	}

	// ukazkova phishingova chybova stranka
	val phishingPageErrorPreview: @Composable () -> Unit = {
		val phishingItem = PhishingItem(
			"",
			"",
			"Tento typ str\u00e1nek se sna\u017e\u00ed p\u0159edst\u00edrat svou identitu a m\u016f\u017ee v\u00e1m ukr\u00e1st va\u0161e osobn\u00ed informace (nap\u0159\u00edklad hesla \u010di \u00fadaje o kreditn\u00ed kart\u011b). ",
			true,
			"https://sukl.gov.cz/prumysl/leciva/dozor-nad-reklamou/seznam-stranek-s-nelegalni-nabidkou-lecivych-pripravku/internetove-stranky-s-nelegalnimi-nabidkami-neschvalenych-pripravku/"
		)
		phishingItem.phishingType = PhishingHelper.PhishingType.PHISHING

		PhishingPageErrorComposeView(
			modifier = Modifier.background(colorResource(id = R.color.base_1)),
			state = PhishingPageErrorState(phishingItem, ""),
			onUrlClick = { _, _ -> },
			onShowMoreClick = {},
			listener = object : BaseWebViewErrorView.WebViewErrorListener {
				// Both listener methods are empty, so pressing either button in this sample
				// changes no state and logs no analytics.
				override fun onBackToSafetyClicked(toHomepage: Boolean) {}

				override fun onProceedClicked(originalUrl: String) {}
			})
	}
}
