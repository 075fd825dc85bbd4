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
import unnamed.d7d
import unnamed.dx
import unnamed.gw
import unnamed.ma2
import unnamed.rw4
import unnamed.sa2
import unnamed.ta2
import unnamed.ua2
import unnamed.wa2
import unnamed.wzd
import unnamed.xa2

private class SbrowserWebUrlHandler(private val activity: Activity) : IWebUrlHandler {

    private var serviceConnection: wa2? = null
    private var customTabsClient: ta2? = null

    private fun createBuilder(xa: xa2? = null): ua2 {
        val builder = ua2(xa)

        val requestedColorScheme = getColorScheme(activity)
        // getColorScheme only returns 0, 1 or 2, so this guard fires only if that mapping grows a
        // new value.
        if (requestedColorScheme < 0 || requestedColorScheme > 2) {
            throw IllegalArgumentException("Invalid value for the colorScheme argument")
        }
        builder.a.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", requestedColorScheme)

        builder.c = ActivityOptions.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out)
        builder.a.putExtra(
            "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE",
            ActivityOptions.makeCustomAnimation(
                activity,
                android.R.anim.fade_in,
                android.R.anim.fade_out,
            ).toBundle(),
        )
        builder.a.putExtra(
            "android.support.customtabs.extra.TITLE_VISIBILITY",
            0,
        )

        builder.e = false

        // The close icon is set only when both the drawable and its conversion resolve; otherwise
        // the tab keeps its default close button.
        val closeButtonDrawable = wzd.a(R.drawable.ic_back, activity)
        if (closeButtonDrawable != null) {
            val icBack = d7d.o(
                closeButtonDrawable,
                closeButtonDrawable.intrinsicWidth,
                closeButtonDrawable.intrinsicHeight,
            )
            if (icBack != null) {
                builder.a.putExtra(
                    "android.support.customtabs.extra.CLOSE_BUTTON_ICON",
                    icBack,
                )
            }
        }

        return builder
    }

    private fun fallbackOpen(uri: Uri, headersBundle: Bundle) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!headersBundle.isEmpty) {
            intent.putExtra(Browser.EXTRA_HEADERS, headersBundle)
        }

        // Launch failures, such as no app handling the intent, are swallowed, so the URL may
        // silently not open.
        runCatching {
            activity.startActivity(intent)
        }
    }

    // Maps the activity's local night mode (1 = light, 2 = dark) to a custom tabs color scheme.
    private fun getColorScheme(activity: Activity): Int {
        val hostActivity = activity as? gw
        val applyColorScheme = (hostActivity?.delegate as dx?)?.n1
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

        // Holds at most one package. It is empty when no default handler resolves, which leaves
        // packageName null.
        val resolvedActivityList = listOfNotNull(defaultViewHandlerPackageName)
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        for (info in resolvedActivityList) {
            serviceIntent.setPackage(info)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packageName = info
                break
            }
        }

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

        // Drops any earlier binding first so serviceConnection only tracks the connection created
        // below.
        unbind()

        val connection = object : wa2() {
            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: ta2,
            ) {
                customTabsClient = client
                val service = client.a
                // Warm up the browser process.
                try {
                    (service as rw4).e1()
                } catch (e: RemoteException) {
                    // ignored
                }
                // Initialize a session as soon as possible.
                val customTabsSession = try {
                    val sessionCallback = object : ma2() {}
                    val sa = sa2(sessionCallback)
                    if ((service as rw4).d1(sa)) {
                        xa2(
                            service,
                            sa,
                            client.b,
                        )
                    } else {
                        null
                    }
                } catch (e: RemoteException) {
                    null
                }
                customTabsSession?.a(uri)

                // Build the custom tabs intent from the builder
                val wp = createBuilder(customTabsSession).a()
                // Headers are attached only when present, so a null or empty map adds no extra.
                if (!headersBundle.isEmpty) {
                    (wp.e as Intent).putExtra(Browser.EXTRA_HEADERS, headersBundle)
                }
                try {
                    wp.o(activity, uri)
                } catch (e: Throwable) {
                    // Any launch failure falls back to a plain VIEW intent carrying the same
                    // headers.
                    fallbackOpen(uri, headersBundle)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // Clearing both fields keeps a later unbind from unbinding a dead connection.
                customTabsClient = null
                serviceConnection = null
            }
        }
        // Stored before binding so unbind can release it even if the connected callback never
        // arrives.
        serviceConnection = connection

        // On success the tab opens later, from onCustomTabsServiceConnected, not in this call.
        val bindSuccessful = ta2.a(activity, packageName, connection)
        if (!bindSuccessful) {
            fallbackOpen(uri, headersBundle)
        }
    }

    private fun openPlainCustomTab(uri: Uri, headers: Map<String, String>?) {
        // Build the custom tabs intent from the builder
        val wp = createBuilder().a()
        val headersBundle = toHeadersBundle(headers)
        if (!headersBundle.isEmpty) {
            (wp.e as Intent).putExtra(Browser.EXTRA_HEADERS, headersBundle)
        }
        try {
            wp.o(activity, uri)
        } catch (e: Throwable) {
            fallbackOpen(uri, headersBundle)
        }
    }

    /**
     * Null headers give an empty Bundle, which callers treat as "no headers".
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

        // Only this exact host uses the bound-session path; subdomains take the plain path.
        if (uri.host == "login.auth.example") {
            openLoginCustomTab(uri, headers)
        } else {
            openPlainCustomTab(uri, headers)
        }
    }

    fun unbind() {
        serviceConnection?.let {
            // Errors from unbindService are swallowed, so calling this repeatedly or before any
            // bind is harmless.
            runCatching { activity.unbindService(it) }
        }
        serviceConnection = null
        customTabsClient = null
    }
}
