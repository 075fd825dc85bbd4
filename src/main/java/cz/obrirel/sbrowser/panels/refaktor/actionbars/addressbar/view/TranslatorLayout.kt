/*
 * Holds a single translator button and decides whether it is shown, based on the translation and
 * focus values passed to updateState. showTranslator and hideTranslator tell an optional listener
 * only when visibility really changes. Button clicks go to the listener's click callback, and
 * performClick on the layout passes the click on to the button while it is visible.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.translator.TranslatorButton
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.view.SmartOnClickListener

/**
 * Translator button layout shown next to the addressbar.
 */
class TranslatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val view: View = View.inflate(context, R.layout.address_bar_translator_layout, this)
    private val translatorButton: TranslatorButton = view.findViewById(R.id.btn_layout_translator)

    /**
     * Reference to listener
     */
    var translatorLayoutListener: TranslatorLayoutListener? = null

    /**
     * With no listener set, clicks on the button do nothing.
     */
    init {
        translatorButton.setOnClickListener (object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                translatorLayoutListener?.onTranslatorButtonClick()
            }
        })
    }

    /**
     * Only an actual change to GONE notifies the listener, so repeated hide calls send just one
     * onTranslatorButtonHidden.
     */
    private fun hideTranslator(){
        if (visibility != GONE) {
            visibility = GONE
            translatorLayoutListener?.onTranslatorButtonHidden()
        }
    }

    /**
     * Likewise, the listener hears only the first change to VISIBLE and receives the button
     * itself.
     */
    private fun showTranslator() {
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            translatorLayoutListener?.onTranslatorButtonShown(translatorButton)
        }
    }

    /**
     * Returns true only when the layout is visible and the click was passed to the button. A
     * hidden layout returns false even after super.performClick has run.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return if (visibility == VISIBLE) {
            translatorButton.performClick()
            true
        } else {
            false
        }
    }

    /**
     * Shows or hides the translator button and updates its language icon.
     */
    fun updateState(translatorEnabled: Boolean, focused: Boolean, translatorLanguage: TranslatorLanguage?) {
        // Focus takes priority over translation. The layout is set GONE directly, not through
        // hideTranslator, so the listener gets no hidden callback in this case.
        if (focused) {
            visibility = GONE
        } else {
            if (translatorEnabled) {
                // translatorLanguage must be non-null whenever translatorEnabled is true. The
                // language is set on every call, even when the layout is already visible.
                translatorButton.setLanguage(translatorLanguage!!)
                showTranslator()
            } else {
                hideTranslator()
            }
        }
    }

    /**
     * Handling events.
     */
    interface TranslatorLayoutListener {

        /**
         * Click on button
         */
        fun onTranslatorButtonClick()

        /**
         * When button is shown
         * @param button
         */
        fun onTranslatorButtonShown(button: View)

        /**
         * When button is hidden
         */
        fun onTranslatorButtonHidden()
    }
}
