/*
 * Maps web addresses of a fixed set of sites to the Android package names of their apps, maps
 * those package names to drawable icons, checks whether an app is installed and opens its store
 * page. A URL is matched against the Web constants to pick a PackageName constant, which the other
 * helpers then take as input; nothing is stored between calls.
 */
package cz.obrirel.sbrowser.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import cz.obrirel.sbrowser.R

object SeznamAppsHelper {

    /**
     * Prefixes are checked in the order written and the first match wins, so a URL containing
     * Web.STREAM yields PackageName.STREAM; a URL matching none gives null.
     */
    @JvmStatic
    fun getAppFromUrl(url: String): String? = when {
        url.contains(Web.TV_PROGRAM) -> PackageName.TV_PROGRAM
        url.contains(Web.STREAM) -> PackageName.STREAM
        url.contains(Web.SEZNAM_ZPRAVY) -> PackageName.SEZNAM_ZPRAVY
        url.contains(Web.SPORT) -> PackageName.SPORT
        url.contains(Web.NOVINKY) -> PackageName.NOVINKY
        else -> null
    }

    /**
     * Returns 0, which Android treats as no resource, for null or any package not listed.
     */
    @JvmStatic
    fun getAppIcon(packageName: String?): Int = when (packageName) {
        PackageName.TV_PROGRAM -> R.drawable.ic_app_tv_program
        PackageName.STREAM -> R.drawable.ic_app_stream
        PackageName.SEZNAM_ZPRAVY -> R.drawable.ic_app_seznam_zpravy
        PackageName.SPORT -> R.drawable.ic_app_sport
        PackageName.NOVINKY -> R.drawable.ic_app_novinky
        else -> 0
    }

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        return try {
            // Android 13 and later take the flags-object overload, and older releases use the
            // deprecated int overload. A NameNotFoundException from either is read as not
            // installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, 0)
            }
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun showAppInPlayStore(context: Context, packageName: String?) {
        val uri: Uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        }
        // The market: link needs a store app; when no activity handles it, the same details page
        // is opened through its https address, without the extra flags.
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            ))
        }
    }

    /**
     * Source-retained annotation used only to hold the package-name constants that getAppFromUrl
     * returns.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PackageName {
        companion object {
            const val TV_PROGRAM = "cz.obrirel.tv"
            const val STREAM = "com.stream.cz.app"
            const val SEZNAM_ZPRAVY = "cz.obrirel.seznamzpravy"
            const val SPORT = "cz.obrirel.sport"
            const val NOVINKY = "cz.obrirel.novinky"
        }
    }

    /**
     * Each prefix matches any URL that contains it anywhere.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Web {
        companion object {
            const val TV_PROGRAM = "https://listings.example/"
            const val STREAM = "https://videos.example/"
            const val SEZNAM_ZPRAVY = "https://headlines.example/"
            const val SPORT = "https://athletics.example/"
            const val NOVINKY = "https://dailynews.example/"
        }
    }

    @JvmField
    val icons = setOf(
        R.drawable.ic_vector_premium_menu,
        R.drawable.ic_app_tv_program,
        R.drawable.ic_app_stream,
        R.drawable.ic_app_seznam_zpravy,
        R.drawable.ic_app_sport,
        R.drawable.ic_app_novinky
    )
}
