/*
 * Shows the current page address in a compact bar, tinting it for anonymous panels, showing an SSL
 * icon and toggling a translator section. Once the view is attached, it gives the translator
 * layout a listener and starts observing the current panel together with its view state. Each
 * emission from that observation is passed into updateState, which sets the colours, text,
 * gravity, translator section and SSL icon together from the given values.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.findViewTreeLifecycleOwner

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarSkin
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchViewTextPresenter
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.translator.TranslatorLanguage

class AddressBarPacked @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BrowserComponent {

    /**
     * Inflates the packed address bar layout with this view as parent, so the child lookups below
     * resolve inside it.
     */
    private val view = View.inflate(context, R.layout.address_bar_packed, this)

    private val address: TextView = view.findViewById(R.id.text_address_bar_wrapped_address)
    private val ssl: ImageView = view.findViewById(R.id.img_address_bar_wrapped_ssl_icon)
    private val addressLayoutInner: LinearLayout =
        view.findViewById(R.id.lay_address_bar_wrapped_inner)
    private val addressLayoutInnerBackground: CardView =
        view.findViewById(R.id.lay_address_bar_wrapped_inner_background)
    internal val translatorLayout: TranslatorLayout =
        view.findViewById(R.id.lay_address_bar_wrapped_translator)
    /**
     * Formats the raw URL before display; updateState turns a null result into an empty string.
     */
    private val inputPresenter = SearchViewTextPresenter()

    /**
     * The lifecycle owner is looked up through the view tree, so wiring needs an attached view: it
     * runs now if already attached, otherwise on the first attach.
     */
    init {
        if (isAttachedToWindow) {
            translatorLayout.translatorLayoutListener = obtainFlowHandler(context)
            // Without a lifecycle owner in the tree, no observer is registered.
            findViewTreeLifecycleOwner()?.let {
                obtainNotifier(context)
                    .currentPanelWithState
                    .observe(it) { (panel, viewState) ->
                        updateState(
                            url = panel.urlOrNull,
                            isAnonymous = panel.isAnonymous || panel.isTempAnonymous,
                            sslState = viewState.sslState,
                            translatorState = viewState.pageTranslationState
                        )
                    }
            }
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself, so the wiring runs only on the first attach and
                    // later re-attaches do not register a second observer.
                    removeOnAttachStateChangeListener(this)
                    translatorLayout.translatorLayoutListener = obtainFlowHandler(context)
                    findViewTreeLifecycleOwner()?.let {
                        obtainNotifier(context)
                            .currentPanelWithState
                            .observe(it) { (panel, viewState) ->
                                updateState(
                                    url = panel.urlOrNull,
                                    isAnonymous = panel.isAnonymous || panel.isTempAnonymous,
                                    sslState = viewState.sslState,
                                    translatorState = viewState.pageTranslationState
                                )
                            }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}

            })
        }
    }

    internal fun updateState(
        url: String?,
        isAnonymous: Boolean,
        sslState: Int,
        translatorState: PageTranslationState?
    ) {
        // One skin supplies both the card background and the text colour, so the two always match
        // the panel's anonymity.
        val skin = if (isAnonymous) ActionBarSkin.ANONYMOUS else ActionBarSkin.NORMAL

        addressLayoutInnerBackground.setCardBackgroundColor(context.getColor(skin.searchBackground))

        address.setTextColor(context.getColor(skin.searchTextColor))

        val params = (addressLayoutInner.layoutParams as LayoutParams)

        // A null state counts as disabled: the address is centred and the translator section
        // leaves the layout; when enabled, the address aligns left and vertically centred, and the
        // translator shows.
        if (translatorState != null && translatorState.translatorEnabled) {
            addressLayoutInner.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            translatorLayout.visibility = VISIBLE
        } else {
            addressLayoutInner.gravity = Gravity.CENTER
            translatorLayout.visibility = GONE
        }

        address.text =
            inputPresenter.prepareForDisplay(url) ?: ""

        // Reassigning the layout params makes the view request a new layout after the gravity
        // change.
        addressLayoutInner.layoutParams = params

        // The defaults match the null case, disabled with CZ language; the focus flag passed is
        // this bar's own focus.
        translatorLayout.updateState(
            translatorState?.translatorEnabled ?: false,
            isFocused,
            translatorState?.languageForIcon ?: TranslatorLanguage.CZ
        )

        // sslState is a drawable resource id: 0 hides the icon, and any other value shows it and
        // is loaded as its image below.
        if (sslState == 0) {
            ssl.visibility = GONE
        } else {
            ssl.visibility = VISIBLE
        }

        ssl.setImageResource(sslState)
    }
}
