/*
 * Holds a user's profile parsed from a JSON object, borrowing the account name when no display
 * name is sent. Only user_id is required. Most other fields fall back to an empty string, 0 or
 * false, so an absent field cannot be told apart from an empty one.
 */
package cz.obrirel.auth.profile

import cz.obrirel.auth.SznUser

import org.json.JSONObject

data class UserInfo(
    val userId: Long,
    val firstname: String,
    val lastname: String,
    val accountDisplayName: String,
    val gender: Gender,
    val year: Int,
    val avatarUrl: String,
    val address: String,
    val city: String,
    val zipCode: String,
    val proposedVerifyEmail: String,
    val proposedVerifyPhone: String,
    val verifiedEmail: String,
    val verifiedPhone: String,
    val isSocial: Boolean,
    val isPremium: Boolean,
    val advertUserId: String,
    val isEmailSupported: Boolean,
    val isBankIdVerified: Boolean,
    val email: String,
    val hasWarning: Boolean,
    val sbr: Boolean,
) {
    val said: String = advertUserId

    /**
     * True when either the premium flag or sbr is set.
     */
    val isPremiumUser: Boolean = isPremium || sbr

    companion object {
        /**
         * getLong throws if user_id is missing or not numeric, and that failure aborts the whole
         * parse. A missing accountDisplayName becomes the text before the first "@" of the account
         * name, so "abc@host" gives "abc". When domainFlags is absent, email support defaults to
         * true, but a domainFlags object without mx throws. The email field goes through
         * optNullableString, so a JSON null yields an empty string.
         */
        fun fromJson(user: SznUser, data: JSONObject) =
            UserInfo(
                data.getLong("user_id"),
                data.optString("firstname"),
                data.optString("lastname"),
                data.optString("accountDisplayName", user.accountName.split("@").first()),
                Gender.resolveGender(data.optString("gender")),
                data.optInt("year"),
                data.optString("avatar_url"),
                data.optString("address"),
                data.optString("city"),
                data.optString("zip_code"),
                data.optString("proposed_verify_email"),
                data.optString("proposed_verify_phone"),
                data.optString("verified_email"),
                data.optString("verified_phone"),
                data.optBoolean("isSocial"),
                data.optBoolean("premium"),
                data.optString("advert_user_id"),
                data.optJSONObject("domainFlags")?.getBoolean("mx") ?: true,
                data.optBoolean("bankid", false),
                data.optNullableString("email", ""),
                data.optBoolean("show_warning", false),
                data.optBoolean("sbr", false),
            )

        /**
         * Malformed JSON text throws JSONException before any field is read.
         */
        fun fromJson(user: SznUser, jsonData: String) = fromJson(user, JSONObject(jsonData))
    }
}
