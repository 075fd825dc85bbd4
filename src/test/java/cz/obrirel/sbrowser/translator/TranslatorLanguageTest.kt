/*
 * Checks three pieces of the page translator, each on its own object: TranslatorLanguage.parse and
 * the list of supported page languages, the content description of TranslatorButton, and
 * TranslatorSnackBar after a quick run of show and hide calls, with Robolectric's main looper run
 * forward by hand.
 */
package cz.obrirel.sbrowser.translator

import android.app.Activity
import android.os.Looper
import android.view.View
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The page translator's languages: page and word codes both parse, the button names the language, and its snack bar shows. */
@RunWith(RobolectricTestRunner::class)
class TranslatorLanguageTest {

    @Test
    fun pageAndWordCodesParse() {
        // "ge" and "DE" both give DE and "sp" gives ES, so parse takes either code form; an
        // unknown code and null both fall back to UNKNOWN.
        assertEquals(TranslatorLanguage.DE, TranslatorLanguage.parse("ge"))
        assertEquals(TranslatorLanguage.DE, TranslatorLanguage.parse("DE"))
        assertEquals(TranslatorLanguage.ES, TranslatorLanguage.parse("sp"))
        assertEquals(TranslatorLanguage.UNKNOWN, TranslatorLanguage.parse("xx"))
        assertEquals(TranslatorLanguage.UNKNOWN, TranslatorLanguage.parse(null))
        // The array's toString is compared as a whole, so the order of the six codes and their
        // quoting both count.
        assertEquals("[\"en\",\"de\",\"ru\",\"es\",\"fr\",\"it\"]",
            TranslatorLanguage.getPageTranslationSupportedLanguagesArray().toString())
    }

    @Test
    fun buttonDescribesItsLanguage() {
        val button = TranslatorButton(RuntimeEnvironment.getApplication())
        // A new button starts on Czech; the English wording depends on the locale the test runs
        // in.
        assertEquals("Translate from Czech", button.contentDescription)
        button.setLanguage(TranslatorLanguage.UNKNOWN)
        // UNKNOWN gives an empty description, not a fallback text.
        assertEquals("", button.contentDescription)
    }

    @Test
    fun snackBarShownAgainAfterQuickHidesStaysShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val snack = TranslatorSnackBar(activity).apply { canShow = true }
        activity.setContentView(snack)
        // Show, hide, hide, show in a row: the last call is show, so once the looper has run the
        // delayed work, the bar must be visible and at rest with translationY 0.
        snack.show()
        snack.hide()
        snack.hide()
        snack.show()
        // Five seconds of looper time lets any delayed hide work run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, snack.visibility)
        assertEquals(0f, snack.translationY)
    }
}
