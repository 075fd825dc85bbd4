/*
 * Wraps one account for display. It turns the profile provider's user-info and avatar flows, and
 * the given authorization flow, into StateFlows bound to the passed coroutine scope. Each
 * StateFlow collects upstream only while it has subscribers. Until a value arrives, each starts
 * from a fallback: the account name, an empty avatar URL, not premium, no warning and authorized
 * true. userName, isPremium and hasWarning all derive from the one private userInfo flow.
 */
package cz.obrirel.auth.app.accountdialog.viewmodel

import androidx.lifecycle.MutableLiveData
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.auth.profile.UserProfileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class AccountViewModel(
    val user: SznUser,
    userProfileProvider: UserProfileProvider,
    isActive: Boolean,
    isAuthorized: Flow<Boolean>,
    val coroutineScope: CoroutineScope
) {
    /**
     * Collects the provider's user-info flow once and shares it, so the three derived flows below
     * don't each collect it separately. It holds null until the provider emits.
     */
    private var userInfo: StateFlow<UserInfo?> =
        userProfileProvider.obtainUserInfo(user).stateIn(coroutineScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Indicates whether this account model represents the currently active account.
     */
    val isActive: MutableLiveData<Boolean> = MutableLiveData(isActive)

    /**
     * Indicates whether this account does contain valid authorization.
     */
    val isAuthorized: StateFlow<Boolean> = isAuthorized.stateIn(coroutineScope, SharingStarted.WhileSubscribed(), true)

    val accountName: String = user.accountName

    /**
     * Name of the user.
     */
    val userName: StateFlow<String> = userInfo.map { info ->
            resolveUserName(info)
        }.stateIn(
        coroutineScope,
        SharingStarted.WhileSubscribed(),
        resolveUserName(null)
    )

    /**
     * URL to avatar image.
     */
    val avatarUrl: StateFlow<String> = userProfileProvider.obtainUserAvatarUrl(user).stateIn(coroutineScope, SharingStarted.WhileSubscribed(), "")

    /**
     * Indicates whether the user is premium.
     */
    val isPremium: StateFlow<Boolean> = userInfo.map { it?.isPremiumUser ?: false }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Indicates whether the user has warnings.
     */
    val hasWarning: StateFlow<Boolean> = userInfo.map { info -> info?.hasWarning == true }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Takes the first usable name: the account name while no info has loaded, then the full name,
     * then either part alone. For example, firstname "A" with lastname "B" gives "A B", and
     * firstname "A" with an empty lastname gives "A". When both are empty it falls back to
     * accountDisplayName.
     */
    private fun resolveUserName(userInfo: UserInfo?): String = when {
        userInfo == null -> user.accountName
        userInfo.firstname.isNotEmpty() && userInfo.lastname.isNotEmpty() -> "${userInfo.firstname} ${userInfo.lastname}"
        userInfo.firstname.isNotEmpty() -> userInfo.firstname
        userInfo.lastname.isNotEmpty() -> userInfo.lastname
        else -> userInfo.accountDisplayName
    }
}
