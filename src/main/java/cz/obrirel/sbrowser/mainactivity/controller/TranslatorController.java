/*
 * Shows the translator's state in the action bar and shows a popup with a single word's
 * translation, logging analytics for translations and popup clicks. The activity context is held
 * weakly: onCreate sets it and onDestroy clears it, after which onTranslatorStateChanged returns
 * early. The open popup and the id of the panel it belongs to are shared state. They are set when
 * a popup opens and reset to null and -1 when it is dismissed, on a configuration change, on
 * destroy, or when the word is canceled for that same panel.
 */
package cz.obrirel.sbrowser.mainactivity.controller;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarHandler;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.browser.BrowserWebView;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.panels.PanelHandler;
import cz.obrirel.sbrowser.popup.TranslatorWordPopup;
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow;
import cz.obrirel.sbrowser.translator.TranslatorHandler;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.TranslatorState;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;

import java.lang.ref.WeakReference;

public class TranslatorController extends BaseActivityController {


	/**
	 * A weak reference does not stop the activity from being garbage-collected, so get() may
	 * return null after destruction.
	 */
	private WeakReference<Context> activityContextReference;

	private BetterPopupWindow wordTranslatePopup = null;
	/**
	 * -1 means no popup is open; the value is paired with wordTranslatePopup and the two always
	 * change together.
	 */
	private long wordTranslatePopupPanelId = -1;

	//activity lifecycle

	@Override
	public void onCreate(Context context) {
		activityContextReference = new WeakReference<>(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any open word popup is closed when the configuration changes, for example on rotation.
		dismissDialog();
	}

	@Override
	public void onDestroy() {
		activityContextReference.clear();
		dismissDialog();
	}

	//activity listeners

	public void onTranslatorStateChanged(Panel panel, TranslatorState state, TranslatorLanguage current, ActionBarHandler actionBar) {
		// After onDestroy clears the reference, get() returns null and the action bar is left
		// unchanged.
		if (activityContextReference.get() == null) return;
		Context context = activityContextReference.get();

		// Defaults are the CZ language, the indicator hidden and no loading bar; states not listed
		// in the switch keep them. For example, TRANSLATE_DONE shows the indicator with the
		// current language and hides the snackbar, while TRANSLATE_PENDING shows CZ together with
		// the pending snackbar.
		TranslatorLanguage nextLanguage = TranslatorLanguage.CZ;
		boolean showKrasty = false;
		boolean showLoading = false;

		switch (state) {
			case TRANSLATE_PENDING:
				showKrasty = true;
				showLoading = true;
				break;
			case TRANSLATE_DONE:
				nextLanguage = current;
				showKrasty = true;
				break;
			case TRANSLATE_BACK_PENDING:
				nextLanguage = current;
				showKrasty = true;
				showLoading = true;
				break;
			case AVAILABLE:
				showKrasty = true;
				break;
		}

		actionBar.setTranslatorKrastyEnabled(panel, showKrasty, current);
		actionBar.setTranslatorKrastyLanguage(panel, nextLanguage);

		if (showLoading) {
			String text = context.getString(R.string.translator_translate_pending);
			actionBar.showSnackBar(panel, text, true);
		} else {
			actionBar.hideSnackBar(panel);
		}
	}

	public void onTranslatorWordTranslated(final Panel panel, final TranslatorWord.WordResult wordResult, final TranslatorJsDataWord jsData, final PanelHandler panelHandler, View actionMenuView, BrowserWebView browser, boolean isFromTranslatedPage) {
		// Always logs whether a translation was found, and logs the source language code only on
		// success.
		AnalyticsEvent evt = AnalyticsEvent.TS_TRANSLATE_WORD;
		if (wordResult != null) {
			evt.addParam("success", true);
			evt.addParam("lang", wordResult.getFromLanguage().code);
		} else {
			evt.addParam("success", false);
		}
		Analytics.logEvent(evt);

		// With no result no popup opens; only the highlighted word selection is cleared.
		if (wordResult == null) {
			panelHandler.removeDetectedWordSelection();
			return;
		}

		// The panel id is recorded so that onTranslatorWordCanceled closes the popup only for the
		// panel that opened it.
		wordTranslatePopupPanelId = panel.getId();
		wordTranslatePopup = TranslatorWordPopup.show(actionMenuView, wordResult, jsData, isFromTranslatedPage, browser, new TranslatorWordPopup.TranslatorWordPopupListener() {
			@Override
			public void onTranslatorWordPopupClicked(TranslatorWord.WordResult result) {
				wordTranslatePopup.dismiss();
				String url = TranslatorHandler.getTranslatorWebUrl(result);
				// Opens the translator web page in a new panel, using the same anonymous mode as
				// the current one.
				panelHandler.addPanel(url, panelHandler.isAnonymousOrTempAnonymous(), true, true);

				AnalyticsEvent evt = AnalyticsEvent.TS_TRANSLATE_WORD_CLICK;
				// The language logged comes from the original result captured by the enclosing
				// method, not from the clicked result.
				evt.addParam("lang", wordResult.getFromLanguage().code);
				Analytics.logEvent(evt);
			}

			@Override
			public void onTranslatorWordPopupDismissed() {
				// Resets the shared popup state whichever way the popup was closed, and removes
				// the word highlight.
				wordTranslatePopup = null;
				wordTranslatePopupPanelId = -1;
				panelHandler.removeDetectedWordSelection();
			}
		});
	}

	public void onTranslatorWordCanceled(Panel panel) {
		// Cancels only when a popup is open and belongs to the given panel; cancels for other
		// panels are ignored.
		if (wordTranslatePopup != null && wordTranslatePopupPanelId != -1 && panel.getId() == wordTranslatePopupPanelId) {
			dismissDialog();
		}
	}

	//helper methods

	private void dismissDialog() {
		// Does nothing when no popup is open, so it can be called repeatedly from lifecycle
		// callbacks.
		if (wordTranslatePopup != null) {
			wordTranslatePopup.dismiss();
			wordTranslatePopup = null;
			wordTranslatePopupPanelId = -1;
		}
	}
}
