package cz.obrirel.sbrowser.translator

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The page translator's languages: page and word codes both parse, and the button names the language. */
@RunWith(RobolectricTestRunner::class)
class TranslatorLanguageTest {

    @Test
    fun pageAndWordCodesParse() {
        assertEquals(TranslatorLanguage.DE, TranslatorLanguage.parse("ge"))
        assertEquals(TranslatorLanguage.DE, TranslatorLanguage.parse("DE"))
        assertEquals(TranslatorLanguage.ES, TranslatorLanguage.parse("sp"))
        assertEquals(TranslatorLanguage.UNKNOWN, TranslatorLanguage.parse("xx"))
        assertEquals(TranslatorLanguage.UNKNOWN, TranslatorLanguage.parse(null))
        assertEquals("[\"en\",\"de\",\"ru\",\"es\",\"fr\",\"it\"]",
            TranslatorLanguage.getPageTranslationSupportedLanguagesArray().toString())
    }

    @Test
    fun buttonDescribesItsLanguage() {
        val button = TranslatorButton(RuntimeEnvironment.getApplication())
        assertEquals("Translate from Czech", button.contentDescription)
        button.setLanguage(TranslatorLanguage.UNKNOWN)
        assertEquals("", button.contentDescription)
    }
}
