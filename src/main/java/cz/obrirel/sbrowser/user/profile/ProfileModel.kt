/*
 * Holds a user's profile fields and picks one display name from them, preferring the full name,
 * then a phone-account string for the "..phone.." domain, then the plain name.
 */
package cz.obrirel.sbrowser.user.profile

import android.content.Context
import android.text.TextUtils
import cz.obrirel.sbrowser.R

data class ProfileModel(
    val name: String,
    val email: String,
    val fullName: String,
    val accountDisplayName: String,
    val avatarUrl: String,
    val isPremium: Boolean,
    val advertUserId: String,
    val domain: String,
    val firstname: String?,
    val lastname: String?
) {

    fun getUserName(context: Context): String {
        // An empty fullName falls through to the domain check, so only phone-domain users without
        // a full name get the resource string.
        if (!TextUtils.isEmpty(fullName)) {
            return fullName
        } else if (domain == "..phone..") {
            return context.getString(R.string.account_phone_name)
        }
        return name
    }
}
