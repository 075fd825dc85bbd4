/*
 * Lists the languages the translator knows. Each has a page code, a code and a word used for word
 * translation, a flag drawable, a label string resource, and whether page translation is offered.
 * Static helpers pick out the languages that allow page translation, either as a list or as a JSON
 * array of their word-translation codes. parse maps a free-form code back to a constant and falls
 * back to UNKNOWN.
 */
package cz.obrirel.sbrowser.translator;

import android.content.Context;
import android.text.TextUtils;

import cz.obrirel.sbrowser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

public enum TranslatorLanguage {
	/**
	 * UNKNOWN reuses the Czech flag drawable and is excluded from page translation.
	 */
	UNKNOWN("unknown", "unknown", "unknown", false, R.drawable.ic_language_cz, R.string.web_browser_translator_languages_unknown),
	CZ("cs", "cs", "cesky", false, R.drawable.ic_language_cz, R.string.settings_translation_czech),
	EN("en", "en", "anglicky", true, R.drawable.ic_language_en, R.string.settings_translation_english),
	/**
	 * The page code and the word-translation code differ here, so parse accepts both "ge" and
	 * "de".
	 */
	DE("ge", "de", "nemecky", true, R.drawable.ic_lang_de, R.string.settings_translation_german),
	RU("ru", "ru", "rusky", true, R.drawable.ic_language_ru, R.string.settings_translation_russian),
	ES("sp", "es", "spanelsky", true, R.drawable.ic_language_es, R.string.settings_translation_spanish),
	FR("fr", "fr", "francouzsky", true, R.drawable.ic_language_fr, R.string.settings_translation_french),
	IT("it", "it", "italsky", true, R.drawable.ic_language_it, R.string.settings_translation_italian),
	SK("sk", "sk", "slovensky", false, R.drawable.ic_language_sk, R.string.settings_translation_slovak);

	public final String code;
	public final String codeForWordTranslation;
	public final String outputForWordTranslation;
	private final int labelResId;
	private final Set<String> alternativeCodes = new HashSet<>();
	private final boolean isPageTranstalionSupported;

	public final int flagResId;

	TranslatorLanguage(String code, String codeForWordTranslation, String outputForWordTranslation, boolean isPageTranstalionSupported, int flagResId, int labelResId, String... otherCodes) {
		this.code = code;
		this.codeForWordTranslation = codeForWordTranslation;
		this.outputForWordTranslation = outputForWordTranslation;
		this.isPageTranstalionSupported = isPageTranstalionSupported;
		this.flagResId = flagResId;
		this.labelResId = labelResId;
		alternativeCodes.addAll(Arrays.asList(otherCodes));
	}

	/**
	 * Keeps declaration order, so with the current flags this yields EN, DE, RU, ES, FR, IT.
	 */
	public static List<TranslatorLanguage> getPageTranslationSupportedLanguages() {
		List<TranslatorLanguage> result = new ArrayList<>();
		TranslatorLanguage languages[] = values();
		for (TranslatorLanguage language : languages) {
			if (language.isPageTranstalionSupported()) {
				result.add(language);
			}
		}
		return result;
	}

	/**
	 * Puts codeForWordTranslation rather than code into the array, so DE contributes "de".
	 */
	public static JSONArray getPageTranslationSupportedLanguagesArray() {
		JSONArray supportedLangs = new JSONArray();
		for (TranslatorLanguage lang : getPageTranslationSupportedLanguages()) {
			supportedLangs.put(lang.codeForWordTranslation);
		}
		return supportedLangs;
	}

	/**
	 * Returns UNKNOWN for null or empty input. Otherwise it lowercases with Locale.US, so matching
	 * ignores case whatever the device locale, then returns the first constant whose code,
	 * word-translation code or alternative codes match. For example, "GE" becomes "ge" and yields
	 * DE, while "pl" yields UNKNOWN.
	 */
	public static TranslatorLanguage parse(String languageCode) {
		if (TextUtils.isEmpty(languageCode)) {
			return UNKNOWN;
		}

		languageCode = languageCode.toLowerCase(Locale.US);

		TranslatorLanguage languages[] = TranslatorLanguage.values();
		for (TranslatorLanguage language : languages) {
			if (language.code.equals(languageCode) || language.codeForWordTranslation.equals(languageCode) || language.alternativeCodes.contains(languageCode)) {
				return language;
			}
		}

		return UNKNOWN;
	}

	public String getLabel(Context context) {
		return context.getString(labelResId);
	}

	public boolean isPageTranstalionSupported() {
		return isPageTranstalionSupported;
	}
}
