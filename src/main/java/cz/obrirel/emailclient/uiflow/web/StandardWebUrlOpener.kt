package cz.obrirel.emailclient.uiflow.web

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import cz.obrirel.auth.R
import cz.obrirel.emailclient.kexts.queryIntentActivitiesCompat
import cz.obrirel.emailclient.kexts.resolveServiceCompat

class StandardWebUrlOpener(private val context: Context) : IWebUrlOpener {
    /**
     * Returns the VIEW handlers for url whose package also exposes the Custom Tabs service; the
     * list is empty when none does.
     */
    private fun getCustomTabsPackages(context: Context, url: String): ArrayList<ResolveInfo> {
        val pm = context.packageManager

        // VIEW intent for the given url.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivitiesCompat(activityIntent)

        val packagesSupportingCustomTabs: ArrayList<ResolveInfo> = ArrayList()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            // Standard Custom Tabs service action; a package that resolves it can host a custom
            // tab.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName) // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveServiceCompat(serviceIntent) != null) {
                packagesSupportingCustomTabs.add(info)
            }
        }
        return packagesSupportingCustomTabs
    }

    override fun openWebUrl(url: String) {
        //
        // Try to open url in a custom tab
        //
        val customTabUri = Uri.parse(url)
        val builder = CustomTabsIntent.Builder()
        // ORing with 0xff000000 sets the alpha byte to 0xff, so the toolbar is opaque even if the
        // color resource has transparency.
        val primary = 0xff000000.toInt() or context.getColor(R.color.sznauth_color_background)
        val secondary = context.getColor(R.color.sznauth_color_primary_dark)
        builder.setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder()
            .setToolbarColor(primary)
            .setSecondaryToolbarColor(secondary)
            .build())

        //
        // Set animation for opening web on top of our app, and for going back to our app.
        //
        val animationEnter = R.anim.slide_in_right
        val animationExit = R.anim.slide_out_left
        // On open, the web page slides in from the right while the app slides out to the left; the
        // exit animations reverse this.
        builder.setStartAnimations(context, animationEnter, animationExit)
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

        //
        // Choose best option: custom tab or browser
        //
        val customTab = builder.build()
        // A custom tab is launched only if at least one handler for this URL supports Custom Tabs;
        // otherwise a plain VIEW intent opens the browser.
        val supportingCustomTabsPackages = getCustomTabsPackages(context, url)
        val supportsCustomTabs = supportingCustomTabsPackages.size > 0
        if (supportsCustomTabs) {
            customTab.launchUrl(context, customTabUri)
        }
        else {
            val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                data = customTabUri
            }
            // Open in browser
            context.startActivity(browserIntent)
        }
    }
}
