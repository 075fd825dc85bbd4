/*
 * Inflates the collapsed address bar and keeps its translator button in step with the current
 * panel's page translation state and the address bar's focus. The wiring needs a view tree
 * lifecycle owner, so it runs once the view is attached: right away if it is already attached
 * during construction, otherwise from an attach listener that removes itself. Two LiveData
 * observers each rebuild the whole translator state, reading the other source's latest value, so a
 * change from either side gives one consistent update. Alpha changes are also passed on to the
 * translator button.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.translator.TranslatorLanguage

import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * Addressbar in normal state (not expanded).
 */
internal class AddressBarUnPacked @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BrowserComponent {

    /**
     * View.inflate with this as root adds the layout into this FrameLayout and returns the root,
     * so view is the bar itself.
     */
    private val view = View.inflate(context, R.layout.address_bar_unpacked, this)
    internal val translatorView = view.findViewById<TranslatorLayout>(R.id.address_bar_translator)

    init {
        // During construction the view is usually not attached yet, so the else branch normally
        // runs; both branches do the same wiring.
        if (isAttachedToWindow) {
            translatorView.translatorLayoutListener = obtainFlowHandler(context)
            val addressBarViewModel = obtainAddressBarViewModel(context)
            val notifier = obtainNotifier(context)
            // If no lifecycle owner is found, no observers are registered and nothing here ever
            // updates the translator button.
            this.findViewTreeLifecycleOwner()?.apply {
                // Example: translation is enabled with a language set, but the bar has focus, so
                // focused is true and updateState hides the button. A missing pageTranslationState
                // gives translatorEnabled false and language CZ.
                notifier.currentPanelWithState.observe(this) { (_, panelState) ->
                    translatorView.updateState(
                        translatorEnabled = panelState.pageTranslationState?.translatorEnabled == true,
                        focused = addressBarViewModel.focus.value?.hasFocus == true,
                        translatorLanguage = panelState.pageTranslationState?.languageForIcon ?: TranslatorLanguage.CZ
                    )
                }

                // Mirrors the panel observer, but takes focus from the event and reads the
                // translation fields from the notifier's current value.
                addressBarViewModel.focus.observe(this) {
                    translatorView.updateState(
                        translatorEnabled = notifier.currentPanelWithState.value?.second?.pageTranslationState?.translatorEnabled == true,
                        focused = it.hasFocus,
                        translatorLanguage = notifier.currentPanelWithState.value?.second?.pageTranslationState?.languageForIcon ?: TranslatorLanguage.CZ
                    )
                }
            }
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    // The listener removes itself first, so the wiring runs only on the first
                    // attach and later re-attaches add no duplicate observers.
                    this@AddressBarUnPacked.removeOnAttachStateChangeListener(this)

                    translatorView.translatorLayoutListener = obtainFlowHandler(context)
                    val addressBarViewModel = obtainAddressBarViewModel(context)
                    val notifier = obtainNotifier(context)
                    this@AddressBarUnPacked.findViewTreeLifecycleOwner()?.apply {
                        notifier.currentPanelWithState.observe(this) { (_, panelState) ->
                            translatorView.updateState(
                                translatorEnabled = panelState.pageTranslationState?.translatorEnabled == true,
                                focused = addressBarViewModel.focus.value?.hasFocus == true,
                                translatorLanguage = panelState.pageTranslationState?.languageForIcon ?: TranslatorLanguage.CZ
                            )
                        }

                        addressBarViewModel.focus.observe(this) {
                            translatorView.updateState(
                                translatorEnabled = notifier.currentPanelWithState.value?.second?.pageTranslationState?.translatorEnabled == true,
                                focused = it.hasFocus,
                                translatorLanguage = notifier.currentPanelWithState.value?.second?.pageTranslationState?.languageForIcon ?: TranslatorLanguage.CZ
                            )
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View?) {
                }
            })
        }
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        // The button inside the translator layout is set to the same alpha as this bar.
        translatorView.findViewById<View>(R.id.btn_layout_translator).alpha = alpha
    }
}
