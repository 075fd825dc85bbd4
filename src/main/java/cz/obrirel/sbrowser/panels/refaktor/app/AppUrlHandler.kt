package cz.obrirel.sbrowser.panels.refaktor.app

import android.net.Uri
import android.webkit.WebView
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.nativeemail.EmailGoToHelper
import cz.obrirel.sbrowser.navigation.NavigationProvider
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import cz.obrirel.sbrowser.user.UserProvider
import androidx.appcompat.app.AppCompatActivity as HostActivity

class AppUrlHandler(private val activity: HostActivity, private val flowHandler: CompositeFlowHandler) : IUrlHandler {

    /**
     * Method which controls shouldOverrideUrlLoading action
     * @param view instance of WebView
     * @param urlOrig full url string
     * @param isTyped set to true if url was typed by user
     * @param isPopUp set to true if url is loaded in a pop-up
     * @return true if event was handled
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        urlOrig: String?,
        isTyped: Boolean,
        isPopUp: Boolean
    ): Boolean {
        // A null url is never overridden.
        if (urlOrig == null) {
            return false
        }

        if (checkLoginPage(urlOrig)) {

            // An unparsable url still consumes the load.
            val uri = getUri(urlOrig) ?: return true

            val serviceName = getService(uri)

            // With no current panel the user counts as not anonymous.
            val anonymous = notifier.currentPanel.value?.isAnonymous == true

            // The "oauth" service never opens the native login, but the load is still consumed
            // unless the panel is anonymous.
            if ("oauth" != serviceName && !anonymous) {
                flowHandler.openLogin(
                    "web",
                    serviceName
                )
            }
            // If anonymous, do not hijack the user into the login screen, and allow rendering webview instead
            return !anonymous
        }

        ActionBarConfig.isTablet(activity)

        return false
    }

    private fun clearPanelIfNecessary(isPopUp: Boolean){
        if(!isPopUp){
            panelAction?.let {
                it.closePanel()
            }
        }
    }

    private val notifier: PanelStateNotifier
        get() = PanelViewModel.obtain(activity).panelStateNotifier

    private val currentUrl: String?
        get() = notifier.url.value

    private val panelAction: PanelActionListener?
        get() = panelFragment?.flowHandler

    private val panelFragment: PanelFragment?
        get() {
            // Null when no fragment carries the tag or it is of another type.
            val fragment = activity.supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)
            return if (fragment is PanelFragment) fragment else null
        }


    private val navigationProvider: NavigationProvider
        get() = flowHandler.navigationProvider

    /**
     * Method for checking if url is a login page which should be handled natively.
     *
     * @param url full url of opened page
     * @return true only if url is a login page of a service supporting NativeGoTo email,
     * the user is not logged in and a return url is present
     */
    override fun checkLoginPage(url: String?): Boolean {

        // Uri.parse throws on a null url, so null or unparsable input yields false.
        val uri = getUri(url) ?: return false

        //get service from url
        val service = getService(uri) ?: return false

        // Get all services which support NativeGoTo email.
        val allowedServices = EmailGoToHelper.getGoToAllowedServices()

        // All three must hold: a login url, an allowed service, and a user who is not logged in.
        return if (UrlUtils.isLoginUrl(url)
            && allowedServices.contains(service)
        ) {
            // In this case, attempt to launch login screen only if the user is not logged in

            val isUserLoggedIn = UserProvider.getUserProvider(activity).isUser

            if (!isUserLoggedIn) {
                // first try to get param from Uri
                var returnUrl: String? = uri.getQueryParameter("return_url")

                // if the returnUrl is null try again for the constant with missed underscore
                if(returnUrl == null){
                    // "return_url" takes precedence over "returnURL".
                    returnUrl = uri.getQueryParameter("returnURL")
                }

                // retrieve return url parameter either from Uri or from whole string if not parsed
                returnUrl = returnUrl ?: UrlUtils.getReturnUrl(url)

                // True only when some return url was found, whether from the query or the raw
                // string.
                returnUrl != null

            } else {
                // In this case, user is signed in
                false
            }
        } else {
            false
        }
    }

    /**
     * "service" takes precedence over "serviceId". Opaque URIs such as mailto: throw on query
     * access, which yields null here.
     */
    private fun getService(uri: Uri) = try {
        // try getting 'service' or 'serviceId' param

        uri.getQueryParameter("service")?: uri.getQueryParameter("serviceId")

    } catch (exc: Exception) {
        null
    }

    private fun getUri(url: String?) = try {
        Uri.parse(url)
    } catch (exc: Exception) {
        null
    }
}
