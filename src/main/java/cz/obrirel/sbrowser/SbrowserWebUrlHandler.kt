/*
 * Opens a URL from the activity in a Custom Tab, sending URLs on the login host through a bound,
 * warmed-up browser session and every other URL straight to a Custom Tab launch. The login path
 * looks up the default handler for http VIEW intents, checks that it offers a Custom Tabs service,
 * binds to it, and launches only from the connection callback. Lookup, bind and launch failures
 * all end in a plain ACTION_VIEW intent. Both paths share createBuilder for the tab's look and
 * toHeadersBundle for extra request headers, while serviceConnection and customTabsClient hold the
 * binding until unbind runs.
 */
package cz.obrirel.sbrowser

import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.net.Uri
import android.provider.Browser
import android.util.Log
import cz.obrirel.auth.app.web.IWebUrlHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.graphics.drawable.toBitmap

internal class SbrowserWebUrlHandler(private val activity: Activity) : IWebUrlHandler {

    /**
     * Kept so that unbind can release the binding; it is set before bindCustomTabsService is
     * called, so it is held even when that bind fails.
     */
    private var serviceConnection: CustomTabsServiceConnection? = null
    /**
     * Set only when the service connects, and cleared again on disconnect or unbind.
     */
    private var customTabsClient: CustomTabsClient? = null

    /**
     * A null session gives a tab with no session link, as the plain path uses; the login path
     * passes the session it has just created.
     */
    private fun createBuilder(xa: CustomTabsSession? = null): CustomTabsIntent.Builder {
        val builder = CustomTabsIntent.Builder(xa)

        val requestedColorScheme = getColorScheme(activity)
        // The Custom Tabs color scheme constants are 0 (system), 1 (light) and 2 (dark).
        if (requestedColorScheme < 0 || requestedColorScheme > 2) {
            throw IllegalArgumentException("Invalid value for the colorScheme argument")
        }
        builder.setColorScheme(requestedColorScheme)

        builder.setStartAnimations(activity, R.anim.fade_in, R.anim.fade_out)
        builder.setExitAnimations(
                activity,
                android.R.anim.fade_in,
                android.R.anim.fade_out,
        )
        builder.setShowTitle(false)

        // Keeps the link in the browser tab instead of letting an instant app take it.
        builder.setInstantAppsEnabled(false)

        val closeButtonDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_back)
        if (closeButtonDrawable != null) {
            val icBack = closeButtonDrawable.toBitmap(
                closeButtonDrawable.intrinsicWidth,
                closeButtonDrawable.intrinsicHeight,
            )
            if (icBack != null) {
                builder.setCloseButtonIcon(icBack)
            }
        }

        return builder
    }

    /**
     * The headers extra is added only when there are headers, and runCatching swallows a failed
     * start, so with no handling app nothing opens and no error reaches the caller.
     */
    private fun fallbackOpen(uri: Uri, headersBundle: Bundle) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!headersBundle.isEmpty) {
            intent.putExtra(Browser.EXTRA_HEADERS, headersBundle)
        }

        runCatching {
            activity.startActivity(intent)
        }
    }

    // Maps the activity's local night mode (1 = light, 2 = dark) to a custom tabs color scheme.
    private fun getColorScheme(activity: Activity): Int {
        // A non-AppCompat activity gives null and so 0; for example MODE_NIGHT_FOLLOW_SYSTEM (-1)
        // also maps to 0, while MODE_NIGHT_YES (2) maps to 2.
        val hostActivity = activity as? AppCompatActivity
        val applyColorScheme = hostActivity?.delegate?.localNightMode
        return when (applyColorScheme) {
            2 -> 2
            1 -> 1
            else -> 0
        }
    }

    private fun openLoginCustomTab(uri: Uri, headers: Map<String, String>?) {
        var packageName: String? = null

        val pm = activity.packageManager
        // Get default VIEW intent handler.
        var defaultViewHandlerPackageName: String? = null
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }

        // The list holds at most one package, so only the default handler is ever tested for
        // Custom Tabs support.
        val resolvedActivityList = listOfNotNull(defaultViewHandlerPackageName)
        // Limiting this service intent to one package and resolving it tells whether that browser
        // offers a Custom Tabs service.
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        for (info in resolvedActivityList) {
            serviceIntent.setPackage(info)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packageName = info
                break
            }
        }

        // Only a warning: the fallback below still opens the URL.
        if (packageName == null) {
            Log.w(
                "CustomTabsClient",
                "Unable to find any Custom Tabs packages, you may need to add a <queries> " +
                    "element to your manifest. See the docs for CustomTabsClient#getPackageName.",
            )
        }

        val headersBundle = toHeadersBundle(headers)

        // If we cant find a package name, it means theres no browser that supports
        // Chrome Custom Tabs installed. So, we fall back to a plain VIEW intent
        if (packageName == null) {
            fallbackOpen(uri, headersBundle)
            return
        }

        // Drops any earlier binding first, so repeated login opens do not pile up service
        // connections.
        unbind()

        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: CustomTabsClient,
            ) {
                customTabsClient = client
                // Warm up the browser process.
                try {
                    client.warmup(0)
                } catch (e: RemoteException) {
                    // ignored
                }
                // Initialize a session as soon as possible.
                val customTabsSession = try {
                    val sessionCallback = object : CustomTabsCallback() {}
                    client.newSession(sessionCallback)
                } catch (e: RemoteException) {
                    null
                }
                customTabsSession?.mayLaunchUrl(uri, null, null)

                // Build the custom tabs intent from the builder
                val wp = createBuilder(customTabsSession).build()
                if (!headersBundle.isEmpty) {
                    wp.intent.putExtra(Browser.EXTRA_HEADERS, headersBundle)
                }
                // Launching happens only here, after the service connects; if it never connects,
                // the tab does not open.
                try {
                    wp.launchUrl(activity, uri)
                } catch (e: Throwable) {
                    fallbackOpen(uri, headersBundle)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // The binding stays registered while the browser process restarts, so the
                // connection is kept for a later unbind; only the dead client is dropped.
                customTabsClient = null
            }
        }
        serviceConnection = connection

        val bindSuccessful = CustomTabsClient.bindCustomTabsService(activity, packageName, connection)
        // On a failed bind the connection stays stored; a later unbind then fails inside
        // runCatching and is ignored.
        if (!bindSuccessful) {
            fallbackOpen(uri, headersBundle)
        }
    }

    /**
     * No service binding here: the system picks the Custom Tabs browser when the intent launches.
     */
    private fun openPlainCustomTab(uri: Uri, headers: Map<String, String>?) {
        // Build the custom tabs intent from the builder
        val wp = createBuilder().build()
        val headersBundle = toHeadersBundle(headers)
        if (!headersBundle.isEmpty) {
            wp.intent.putExtra(Browser.EXTRA_HEADERS, headersBundle)
        }
        try {
            wp.launchUrl(activity, uri)
        } catch (e: Throwable) {
            fallbackOpen(uri, headersBundle)
        }
    }

    /**
     * Null or empty headers give an empty bundle, which the callers take to mean that no headers
     * extra is attached.
     */
    private fun toHeadersBundle(headers: Map<String, String>?): Bundle {
        return Bundle().apply {
            headers?.forEach { (key, value) ->
                putString(key, value)
            }
        }
    }

    override fun openWebUrl(activity: Activity, url: String, headers: Map<String, String>?) {
        val uri = Uri.parse(url)

        if (uri.host == "login.auth.example") {
            openLoginCustomTab(uri, headers)
        } else {
            openPlainCustomTab(uri, headers)
        }
    }

    /**
     * Can be called more than once: an unbind error, such as for a service that was never bound,
     * is swallowed and both fields are cleared.
     */
    fun unbind() {
        serviceConnection?.let {
            runCatching { activity.unbindService(it) }
        }
        serviceConnection = null
        customTabsClient = null
    }
}
