package cz.obrirel.emailclient.account.userinfo

/**
 * The signed-in user as the menu's account row shows them.
 */
data class UserInfoModel(
    val displayName: String,
    val email: String,
    val isPremium: Boolean,
    val isAuthorized: Boolean,
    val isEmailSupported: Boolean,
)
