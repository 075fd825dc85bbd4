package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.sbrowser.common.network.RusId

/**
 * Returns null when no signed-in user matches rus, or when the lookup throws.
 */
internal suspend fun RusId.getNativeEmailAccount(): SznUser? = try {
    EmailClientApplication.accountManager.getSignedUsers().find { it.userId == rus }
} catch (e: Exception) {
    null
}
