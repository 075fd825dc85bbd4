/*
 * Holds a SznUser with mutable profile details, filled by a constructor, by setUserProfile from a
 * fetched UserInfo, or by fillFromPrefs from the copy stored in CnsPrefs. fullSSOScopes keeps the
 * undefined marker until a constructor or fillFromPrefs sets it.
 */
package cz.obrirel.common.user.model

import android.content.Context

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.common.util.CnsPrefs

/**
 * This class holds SznUser and user profile details.
 */
class SznUserProfile(val user: SznUser) {

    var fullSSOScopes = CnsPrefs.USER_KNOWN_FULL_SSO_SCOPES_UNDEFINED
    var firstName: String? = null
    var lastName: String? = null
    var avatarUrl: String? = null
    var accountDisplayName: String? = null
    var premium: Boolean = false
    var sbr: Boolean = false

    /**
     * Copies only the names, avatar and display name, so premium and sbr stay false and
     * fullSSOScopes stays undefined, also when userProfile is null.
     */
    constructor(accountName: String, userId: Int, userProfile: UserInfo?) : this(SznUser(accountName, userId)) {
        firstName = userProfile?.firstname
        lastName = userProfile?.lastname
        avatarUrl = userProfile?.avatarUrl
        accountDisplayName = userProfile?.accountDisplayName
    }

    constructor(
        accountName: String,
        userId: Int,
        firstName: String?,
        lastName: String?,
        avatarUrl: String?,
        accountDisplayName: String?,
        premium: Boolean = false,
        sbr: Boolean = false,
        fullSSOScopes: Int = CnsPrefs.USER_KNOWN_FULL_SSO_SCOPES_UNDEFINED) : this(SznUser(accountName, userId)) {
        this.firstName = firstName
        this.lastName = lastName
        this.avatarUrl = avatarUrl
        this.accountDisplayName = accountDisplayName
        this.premium = premium
        this.sbr = sbr
        this.fullSSOScopes = fullSSOScopes
    }

    /**
     * Reads the stored profile, clearing it first if it belongs to another userId. sbr is not read
     * here and keeps its current value.
     */
    fun fillFromPrefs(context: Context) {
        val prefs: CnsPrefs = CnsPrefs.getInstance(context)
        var user = prefs.sznUser
        // With a stored userId of 7 and this profile's 42, prefs are reset and scopes set to -1,
        // so every field below ends null, false or -1.
        if (user?.userId != null && user.userId != userId) {
            // Stored profile belongs to another user, so clear it
            prefs.saveSznUserProfile(null, null)
            user = null
        }
        firstName = user?.firstName
        lastName = user?.lastName
        avatarUrl = user?.avatarUrl
        accountDisplayName = user?.accountDisplayName
        premium = user?.premium == true
        fullSSOScopes = user?.fullSSOScopes ?: prefs.get(CnsPrefs.USER_KNOWN_FULL_SSO_SCOPES, CnsPrefs.USER_KNOWN_FULL_SSO_SCOPES_UNDEFINED)
    }


    val userId: Int
        get() = user.userId

    /**
     * fullSSOScopes is left unchanged and nothing is written to prefs.
     */
    fun setUserProfile(profile: UserInfo) {
        firstName = profile.firstname
        lastName = profile.lastname
        avatarUrl = profile.avatarUrl
        accountDisplayName = profile.accountDisplayName
        premium = profile.isPremium
        sbr = profile.sbr
    }

}
