/*
 * Turns a WebView long press into an option dialog and carries out the chosen action.
 * onWebviewLongClickResult forwards to webViewLongClick, which picks the email dialog when an
 * email address is present, else the phone dialog, else the link and image dialog. Link actions go
 * to the PanelActionListener, image saving goes to Downloader with the configured user agent, and
 * email and phone actions start system intents. Subclasses supply isAnonymousOrTempAnonymous and
 * currentUrl, may set source, and may override onNewPanelClicked.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.core.net.toUri

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.browser.WebViewLongClickHandler
import cz.obrirel.sbrowser.download.Downloader
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterProvider
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.PanelSource
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback
import cz.obrirel.sbrowser.runtimepermissions.delegates.WriteExternalStoragePermissionDelegate
import cz.obrirel.sbrowser.view.dialog.factory.WebViewLongClickDialogFactory

abstract class BaseLongClickResultHandler internal constructor(protected val activity: Activity, protected val webview: WebView, val panelActionListener: PanelActionListener, private val readLaterProvider: ReadLaterProvider, private val dialogFacade: BrowserDialogFacade): WebViewLongClickHandler.WebViewLongClickResultListener {

    /**
     * Passed along whenever panels are opened; null unless a subclass overrides it.
     */
    open val source: PanelSource? = null
    /**
     * Looked up on each access, so a download uses the user agent stored at that moment.
     */
    private val config: PersistentConfig get() { return PersistentConfig.getInstance(Application.getAppContext()) }

    private fun webViewLongClick(linkUrl: String?, imageUrl: String?, emailUrl: String?, phoneUrl: String?, title: String?, result: WebView.HitTestResult?) {
        if (linkUrl == null && imageUrl == null && emailUrl != null && phoneUrl != null) {
            return
        }

        Analytics.logEvent(AnalyticsEvent.EVENT_WEBVIEW_LONG_CLICK)

        when {
            // Email wins: with both an email and a phone present, only the email dialog appears.
            emailUrl != null -> {
                WebViewLongClickDialogFactory.showEmailDialog(emailUrl, activity, object :
                    WebViewLongClickDialogFactory.IWebViewLongClickEmailCallbacks {
                    override fun onEmailCopy(email: String) {
                        Utils.copyTextToClipboard(activity, null, email, false)
                    }

                    override fun onEmailShare(email: String) {
                        Utils.share(activity, email, email)
                    }

                    override fun onEmailWrite(email: String) {
                        val emailIntent: Intent = Intent(Intent.ACTION_SENDTO).apply {
                            // ACTION_SENDTO with a mailto: URI is answered only by apps that
                            // handle mailto links.
                            data = "mailto:$email".toUri()
                        }

                        // With no matching app, startActivity throws ActivityNotFoundException; it
                        // is logged as non-fatal and nothing else happens.
                        try {
                            activity.startActivity(emailIntent)
                        } catch (e: ActivityNotFoundException) {
                            Analytics.logNonFatalException(e)
                        }
                    }
                })
            }
            phoneUrl != null -> {
                WebViewLongClickDialogFactory.showPhoneDialog(phoneUrl, activity, object :
                    WebViewLongClickDialogFactory.IWebViewLongClickPhoneCallbacks {
                    override fun onPhoneCall(phoneNumber: String) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in, and
                            // fromParts encodes the number into a tel: URI.
                            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)))
                        } catch (e: ActivityNotFoundException) {
                            Analytics.logNonFatalException(e)
                        }
                    }

                    override fun onPhoneCopy(phoneNumber: String) {
                        Utils.copyTextToClipboard(activity, null, phoneNumber, false)
                    }

                    override fun onPhoneShare(phoneNumber: String) {
                        Utils.share(activity, phoneNumber, phoneNumber)
                    }
                })
            }
            else -> {
                // Covers links, images or both, passing the subclass's anonymity flag along with
                // link, title and image.
                WebViewLongClickDialogFactory.showLinkOptionsDialog(
                    isAnonymousOrTempAnonymous,
                    linkUrl,
                     title,
                     imageUrl,
                    activity,
                    object : WebViewLongClickDialogFactory.IWebViewLongClickCallbacks {
                        val callback: IRuntimePermissionCallback = object : IRuntimePermissionCallback {
                            override fun show() {}

                            override fun doOnAllowed(permissons: MutableList<String>, alreadyAllowed: Boolean) {
                                // Uses the hit-test type, or 0 when no HitTestResult was given.
                                Downloader.download(activity, webview, imageUrl, linkUrl, null, null, config.userAgent, result?.type ?: 0)
                            }

                            override fun doOnDenied(isDeniedForever: Boolean) {
                                // Only a permanent denial shows a dialog; an ordinary denial does
                                // nothing.
                                if (isDeniedForever) {
                                    dialogFacade.showWriteExternalStorageDeniedForeverDialog()
                                }
                            }
                        }

                        override fun onCurrentPanelClicked(url: String) {
                            panelActionListener.loadUrl(url)
                        }

                        override fun onNewPanelClicked(linkUrl: String, isAnonymous: Boolean) {
                            // The qualified call reaches the handler's overridable method;
                            // unqualified, it would call this object's own method and recurse
                            // forever.
                            this@BaseLongClickResultHandler.onNewPanelClicked(linkUrl, isAnonymous)
                        }

                        override fun onOpenInBackgroundClicked(linkUrl: String, willBeAnonymous: Boolean) {
                            // Opens the link in a background panel tagged with source; the third
                            // argument is always true here.
                            panelActionListener.addPanelBackground(linkUrl, willBeAnonymous, true, source)
                        }

                        override fun onSaveImageClicked(imageUrl: String, resutlType: Int) {
                            WriteExternalStoragePermissionDelegate()
                            // When a HitTestResult exists, its type is used instead of the type
                            // the dialog reports.
                            Downloader.download(activity, webview, imageUrl, linkUrl, null, null, config.userAgent, result?.type ?: resutlType)
                        }

                        override fun onShowSnackBar(linkUrl: String, isAnonymous: Boolean) {
                            panelActionListener.showSnackBar(linkUrl, isAnonymous)
                        }
                    }
                )
            }
        }
    }

    abstract val currentUrl: String?

    abstract val isAnonymousOrTempAnonymous: Boolean
    /**
     * Default opens a panel that is not auto-closable; subclasses override this to open new panels
     * differently.
     */
    open fun onNewPanelClicked(linkUrl: String, isAnonymous: Boolean) {
        panelActionListener.addPanel(
            url = linkUrl,
            isAnonymous = isAnonymous,
            isAutoclosable = false,
            source = source
        )
    }

    override fun onWebviewLongClickResult(
        linkUrl: String?,
        imageUrl: String?,
        emailUrl: String?,
        phoneUrl: String?,
        title: String?,
        result: WebView.HitTestResult?
    ) {
        webViewLongClick(linkUrl, imageUrl, emailUrl, phoneUrl, title, result)
    }
}
