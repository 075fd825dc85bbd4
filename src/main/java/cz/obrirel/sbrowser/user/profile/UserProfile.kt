/*
 * Builds an immutable profile for one user from login-info JSON. The JSON needs a "users" object
 * keyed by the user's numeric id. fromJson picks that entry and reads each field with a default,
 * so absent keys yield 0, false or optString1's default rather than an error. The String overload
 * parses the text first and delegates.
 */
package cz.obrirel.sbrowser.user.profile

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.sbrowser.extentions.optString1

import org.json.JSONObject

data class UserProfile(
    val userId: Long,
    val name: String,
    val firstname: String,
    val lastname: String,
    val accountDisplayName: String,
    val image: String,
    val email: String,
    val sbr: Boolean,
    val bankId: Boolean,
    val advertPublicRusId: String,
    val profilePublicRusId: String,
    val ageRestriction: Int,
    val showWarning: Boolean,
    val disableAds: Boolean,
    val verified: Boolean,
    val isEmailSupported: Boolean,
) {
    companion object {
        suspend fun fromJson(user: SznUser, data: JSONObject): UserProfile? {
            // A payload without "users", or with no entry under this user's id, gives null rather
            // than a partial profile.
            val userObject = data.optJSONObject("users") ?: return null

            val userId = userObject.optJSONObject(user.userId.toString()) ?: return null

            return UserProfile(
                userId = userId.optLong("rusId"),
                name = userId.optString1("name"),
                firstname = userId.optString1("firstName"),
                lastname = userId.optString1("lastName"),
                accountDisplayName = userId.optString1("accountDisplayName", user.accountName.split("@").first()) ?: "",
                image = userId.optString1("image"),
                email = userId.optString1("email"),
                sbr = userId.optBoolean("sbr", false),
                bankId = userId.optBoolean("bankid",false),
                advertPublicRusId = userId.optString1("advertPublicRusId"),
                profilePublicRusId = userId.optString1("profilePublicRusId"),
                ageRestriction = userId.optInt("ageRestriction"),
                showWarning = userId.optBoolean("showWarning", false),
                disableAds = userId.optBoolean("disableAds", false),
                verified = userId.optBoolean("verified", false),
                isEmailSupported = EmailClientApplication.accountManager.isEmailSupported(user)
            )

        }


        suspend fun fromJson(user: SznUser, jsonData: String): UserProfile? {
            // JSONObject throws on malformed text and nothing here catches it, so only well-formed
            // JSON can produce null.
            return fromJson(user, JSONObject(jsonData))
        }
    }

    val said: String
        get() = advertPublicRusId

    /**
     * Premium status is simply the sbr flag, which is false when the JSON omits it.
     */
    val isPremiumUser: Boolean
        get() = this.sbr
}
