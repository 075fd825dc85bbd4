package cz.obrirel.sbrowser.translator;

/**
 * States of page translation, from INIT through translating and translating back, plus ERROR.
 */
public enum TranslatorState {
		/** Initialization state - translator state before being ready. */
		INIT,
		/** Page is not valid for translation. */
		NOT_AVAILABLE,
		/** Page is ready for translation. */
		AVAILABLE,
		/** Translation in progress. */
		TRANSLATE_PENDING,
		/** Page is translated. */
		TRANSLATE_DONE,
		/** Inverse-translation in progress - removing translations. */
		TRANSLATE_BACK_PENDING,
		/** Translator error. */
		ERROR
	}
