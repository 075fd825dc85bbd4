/*
 * Supplies the ads library with build settings and a crash reporter. These are a fixed non-debug
 * flag, the browser's user agent with a fallback to the HTTP client's header, and exception
 * forwarding to Firebase Crashlytics.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.obrirel.ads.IKmmAndroidAdvertInitializer
import cz.obrirel.ads.config.IKmmAndroidBuildConfig
import cz.obrirel.ads.firebase.IFirebaseCrashlytics
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory

class SeznamKmmAdvertInitializer(context: Context) : IKmmAndroidAdvertInitializer {

    /**
     * Computed once, when the object is constructed.
     */
    val ua = BrowserSettings.getUserAgent(context, null, false)

    override val androidBuildConfig: IKmmAndroidBuildConfig = object : IKmmAndroidBuildConfig {
        // Reported as false whatever the actual build type is.
        override val isDebug: Boolean = false

        // Each read falls back to the HTTP client's header whenever `ua` is null.
        override val userAgent: String
            get() = ua ?: OkHttpClientFactory.getUserAgentHeader()
    }

    override val firebaseCrashlytics: IFirebaseCrashlytics = object : IFirebaseCrashlytics {
        override fun recordException(throwable: Throwable) {
            // Looks up the Crashlytics instance again on every call.
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }
}
