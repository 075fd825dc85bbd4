/*
 * Reads this app's domain verification state once, at construction, and splits its hosts into
 * three maps by state: verified, selected and none. All the vals are computed when the object is
 * built, so they don't reflect changes the user makes in settings. After askForDomainVerification,
 * a new instance is needed to see the updated state.
 */
package cz.obrirel.sbrowser.passkey.verification

import android.app.Application
import android.content.Intent
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.net.Uri
import android.provider.Settings

class SbrowserDomainVerificationManager(
    private val application: Application
) {
    /**
     * The !! throws if the system service is unavailable.
     */
    val manager: DomainVerificationManager =
        application.getSystemService(DomainVerificationManager::class.java)!!

    /**
     * When this is null, all three maps below are null as well.
     */
    val userState: DomainVerificationUserState? =
        manager.getDomainVerificationUserState(application.packageName)

    val verifiedDomains = userState?.hostToStateMap?.filter { entry ->
        when (entry.value) {
            DomainVerificationUserState.DOMAIN_STATE_VERIFIED -> true
            else -> false
        }
    }

    val selectedDomains = userState?.hostToStateMap?.filter { entry ->
        when (entry.value) {
            DomainVerificationUserState.DOMAIN_STATE_SELECTED -> true
            else -> false
        }
    }

    val unapprovedDomains = userState?.hostToStateMap?.filter { entry ->
        when (entry.value) {
            DomainVerificationUserState.DOMAIN_STATE_NONE -> true
            else -> false
        }
    }

    fun askForDomainVerification() {
        val intent = Intent(
            Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS,
            Uri.parse("package:${application.packageName}")
        )
        // The flag is needed because the activity is started from an Application context, which
        // has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(intent)
    }
}
