/*
 * Shows a content panel whose showing, hiding and back handling are done by a
 * SpecialLayoutManager. The panel also passes the manager's callbacks out to two handlers that are
 * set later. Each SpecialListener sends URL, search, homepage and focus calls to `action`, and
 * sends screen-opening calls to `opener`. Both handlers are nullable, so calls made before they
 * are assigned do nothing, and hasFocus reports false. Back handling asks the layout manager first
 * and only then looks at the focus state of `action`.
 */
package cz.obrirel.sbrowser.panels.refaktor.special

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import cz.obrirel.common.util.kexts.activity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler

class SpecialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): SpecialViewContainer(context, attrs, defStyleAttr) {

    var layoutManager: SpecialLayoutManager

    var action: BrowserActionListener? = null

    var opener: CompositeFlowHandler? = null

    init {
        // Two separate SpecialListener instances are passed, and both read the same `action` and
        // `opener` properties, so later assignments reach both.
        layoutManager = SpecialLayoutManager(context, this, SpecialListener(), SpecialListener())

        if(attrs != null) {
            val attrArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SpecialView, 0, 0)
            try {
                // Index 0 is the first attribute of the SpecialView styleable, and it defaults to
                // false when unset; the finally block recycles the TypedArray even if reading
                // throws.
                this.layoutManager.loadArticles = attrArray.getBoolean(0, false)
            } finally {
                attrArray.recycle()
            }
        }
    }

    /**
     * Returns true when the back press was consumed. Example: if the query is empty, suggestions
     * are visible and the screen is "search", the method clears focus rather than reshowing, and
     * still returns true.
     */
    fun goBackward(query: String): Boolean {
        if (this.layoutManager.goBack()) {
            return true
        }
        return if (action?.hasFocus() == true) {
            // Reshows the panel with no query only when nothing is typed, suggestions are visible
            // and the screen is not "search".
            if ((TextUtils.isEmpty(query)) && (layoutManager.isSuggestionVisible()) && (layoutManager.screen != "search")) {
                show(null)
            } else {
                action?.clearFocus()
            }
            true
        } else {
            false
        }
    }

    fun hide() {
        this.layoutManager.hide()
        (this.activity as? NavigationActivity)?.navigationManager?.showBottomBar(true)
    }

    fun show(query: String?) {
        this.layoutManager.show(query)
    }


    inner class SpecialListener: BrowserComponentOpener, BrowserActionListener {
        override fun openFavorites(favorite: Favorite?, edit: Boolean): Fragment?
                = opener?.openFavorites(favorite, edit)

        override fun openReadLater(): Fragment?
                = opener?.openReadLater()

        override fun openPanelManager(tab: Int, insideBrowser: Boolean): Fragment?
                = opener?.openPanelManager(tab, insideBrowser)

        override fun showSTTDialog(source: String) {
            opener?.showSSTDialog(source)
        }

        override fun goToUrl(url: String, isTyped: Boolean) {
            action?.goToUrl(url, isTyped)
        }

        override fun goToSearch(query: String, id: String?, thru: SearchChangeUtils.SeznamSearchInfo.Thru?, oq: String, aq: Int, su: SearchChangeUtils.SeznamSearchInfo.Su?, sourceId: String?) {
            action?.goToSearch(query, id, thru, oq, aq, su, sourceId)
        }

        override fun goToHomepage(context: Context) {
            action?.goToHomepage(context)
        }

        /**
         * The trigger and sourceId values are not forwarded.
         */
        override fun requestFocus(trigger: Int, sourceId: String?) {
            action?.requestFocus()
        }

        override fun clearFocus(clearOnlyCursor: Boolean) {
            action?.clearFocus(clearOnlyCursor)
        }

        override fun hasFocus(): Boolean
                = action?.hasFocus() ?: false

        /**
         * analyticsSource is not passed on to the opener.
         */
        override fun openLogin(touchPoint: String, service: String?, source: String, targetUrl: String?, analyticsSource: String?) {
            opener?.openLogin(touchPoint, service, source, targetUrl)
        }

        override fun openQrReader(source: String) {
            opener?.openQrReader(source)
        }
    }

}
