/*
 * Profile data for the menu; isNameValid is false for blank names.
 */
package cz.obrirel.emailclient.menu.viewmodel

data class ProfileModel(
    val name: String,
    val email: String,
    val avatarUrl: String,
    val isPremium: Boolean
) {
    val isNameValid: Boolean
        get() = name.isNotBlank()
}
