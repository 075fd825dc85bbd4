package cz.obrirel.sbrowser.translator;

import android.webkit.WebView;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.translator.api.TranslatorApi;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;

/**
 * Page translator handler.
 * Encapsulates TranslatorApi communication and detection, translation and translation back requests.
 *
 * Implements TranslatorApiListener to handle all callbacks from translator api.
 */
public class TranslatorHandler implements TranslatorApi.TranslatorApiListener {

	public interface TranslatorListener {
		void onTranslatorDetectDone(TranslatorLanguage detectedLanguage, boolean isUncertain);

		void onTranslatorTranslateDone();

		void onTranslatorTranslateBackDone();

		void onTranslatorError(String description);

		void onTranslatorApiWordClick(TranslatorJsDataWord word);
	}

	private TranslatorApi translatorApi;
	private TranslatorListener listener;

	/**
	 * %1$s is the source language's outputForWordTranslation and %2$s is the URL-encoded word. The
	 * target is always Czech, e.g. EN with "hello" gives .../preklad/anglicky_cesky/hello.
	 */
	private static final String TRANSLATOR_WEB_URL_TEMPLATE = "https://translator.example/preklad/%1$s_cesky/%2$s";


	public static String getTranslatorWebUrl(TranslatorWord.WordResult wordResult)
	{
		return String.format(TRANSLATOR_WEB_URL_TEMPLATE, wordResult.getFromLanguage().outputForWordTranslation, Utils.urlEncode(wordResult.getWord()));
	}

	/**
	 * Handler for TranslatorApi operation and callbacks.
	 * @param translatorWebView WebView instance to initialize TranslatorApi.
	 * @param listener Listener for results from translating.
	 */
	public TranslatorHandler(WebView translatorWebView, TranslatorListener listener) {
		this.listener = listener;
		translatorApi = new TranslatorApi(translatorWebView, this);
	}

	/**
	 * Callbacks reach the listener only while it is set. After destroy() clears it, they are
	 * dropped.
	 */
	@Override
	public void onTranslatorApiError(String description) {
		if (listener != null) {
			listener.onTranslatorError(description);
		}
	}

	@Override
	public void onTranslatorApiDetectDone(TranslatorLanguage detectedLanguage, boolean isUncertain) {
		if (listener != null) {
			listener.onTranslatorDetectDone(detectedLanguage, isUncertain);
		}
	}

	@Override
	public void onTranslatorApiTranslateDone() {
		if (listener != null) {
			listener.onTranslatorTranslateDone();
		}
	}

	@Override
	public void onTranslatorApiTranslateBackDone() {
		if (listener != null) {
			listener.onTranslatorTranslateBackDone();
		}
	}

	@Override
	public void onTranslatorApiWordClick(TranslatorJsDataWord wordDefinition) {
		if (listener != null) {
			listener.onTranslatorApiWordClick(wordDefinition);
		}
	}

	/**
	 * Initializes translator api.
	 */
	public void init() {
		translatorApi.init();
	}

	/**
	 * Detects the language of the current page.
	 * @return true if detection executed, false if not.
	 */
	public boolean detect() {
		// Only detect() tolerates a destroyed api. The other methods require that destroy() has
		// not been called.
		if (translatorApi != null) {
			return translatorApi.detect();
		} else {
			return false;
		}
	}

	/**
	 * Translates page from the given language.
	 * @param detectedLanguage Detected language to translate text from.
	 */
	public boolean translate(TranslatorLanguage detectedLanguage) {
		return translatorApi.translate(detectedLanguage);
	}

	/**
	 * Translates text back to original page language.
	 */
	public boolean translateBack() {
		return translatorApi.translateBack();
	}

	/**
	 * Destroys translator api. After destroy, TranslatorHandler must be recreated to invoke the API again.
	 */
	public void destroy() {
		// Repeated calls return here, so destroy() can run more than once.
		if (translatorApi == null) {
			return;
		}
		translatorApi.destroy();
		translatorApi = null;
		listener = null;
	}

	/**
	 * Returns state of TranslatorApi.
	 */
	public int getApiState() {
		return translatorApi.getApiState();
	}

	public boolean isReady() {
		return translatorApi.isReady();
	}

	public boolean highlightWordSelection() {
		return translatorApi.highlightWordSelection();
	}

	public boolean removeWordSelection() {
		return translatorApi.removeWordSelection();
	}

	/**
	 * Resets translator api and initializes it again.
	 */
	public void reset() {
		// init() must follow reset() so the api is usable again without recreating the handler.
		translatorApi.reset();
		translatorApi.init();
	}
}
