package cz.obrirel.auth.app.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import cz.obrirel.auth.R
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.graphics.drawable.toBitmap

/**
 * An implementation for [IWebUrlHandler] loading web non-native web URLs in the standard browser. It will utilize
 * Custom Tabs and fall back to a regular browser (using Intent) when CT are not supported by the device/user.
 *
 * @param context The context to be used for launching activities etc.
 */
class StandardWebUrlHandler(private val context: Context) : IWebUrlHandler {

    /**
     * Maps the host's local night mode to a Custom Tabs color scheme. A non-AppCompatActivity or a mode
     * other than 1 or 2 yields 0, which follows the system.
     */
    private fun getColorScheme(activity: Activity): Int {
        val appDelegate = (activity as? AppCompatActivity)?.delegate
        val nightMode = appDelegate?.localNightMode
        // local night mode (yes = 2, no = 1) to Custom Tabs color scheme (dark = 2, light = 1, system = 0)
        return when (nightMode) {
            2 -> 2
            1 -> 1
            else -> 0
        }
    }

    override fun openWebUrl(activity: Activity, url: String, headers: Map<String, String>?) {
        val urlObj = Uri.parse(url)

        val builder = CustomTabsIntent.Builder()

        // color scheme
        val colorScheme = getColorScheme(activity)
        if (colorScheme < 0 || colorScheme > 2) {
            throw IllegalArgumentException("Invalid value for the colorScheme argument")
        }
        builder.setColorScheme(colorScheme)

        // animation on open
        builder.setStartAnimations(context, R.anim.fade_in, R.anim.fade_out)

        // animation on close
        // The tab plays the platform fade animations when it closes.
        builder.setExitAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)

        // title visibility
        builder.setShowTitle(false)

        // close icon
        val closeIconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_back)
        // The icon is optional. If the drawable or its bitmap cannot be produced, the browser
        // keeps its default close button.
        closeIconDrawable?.let { icon ->
            val closeIconBitmap = icon.toBitmap(icon.intrinsicWidth, icon.intrinsicHeight)
            builder.setCloseButtonIcon(closeIconBitmap)
        }

        // launch specified web url in custom tab
        val customTabsIntent = builder.build()
        // Headers go into a Bundle under the key that browsers read for extra request headers. A
        // null or empty map adds nothing.
        val extraHeaders = Bundle()
        headers?.forEach { (key, value) ->
            extraHeaders.putString(key, value)
        }
        try {
            if (!extraHeaders.isEmpty) {
                customTabsIntent.intent.putExtra("com.android.browser.headers", extraHeaders)
            }
            customTabsIntent.launchUrl(context, urlObj)
        } catch (e: ActivityNotFoundException) {

            // launch specified web url in regular browser
            val webIntent = Intent(Intent.ACTION_VIEW).setData(urlObj)
            if (!extraHeaders.isEmpty) {
                webIntent.putExtra("com.android.browser.headers", extraHeaders)
            }
            try {
                context.startActivity(webIntent)
            } catch (e: Throwable) {
                Log.e("WebUrlHandler", "No activity to start web intent", e)
            }
        }
    }
}
