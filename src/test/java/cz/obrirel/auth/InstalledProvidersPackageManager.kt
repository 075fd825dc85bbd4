package cz.obrirel.auth

import android.content.pm.ProviderInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

/**
 * Robolectric's package manager lists no content providers; this one lists those the test installs,
 * as Android lists the providers of the installed apps.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class InstalledProvidersPackageManager : ShadowApplicationPackageManager() {
    @Implementation
    override fun queryContentProviders(processName: String?, uid: Int, flags: Int): List<ProviderInfo> = installed

    companion object {
        val installed = mutableListOf<ProviderInfo>()
    }
}
