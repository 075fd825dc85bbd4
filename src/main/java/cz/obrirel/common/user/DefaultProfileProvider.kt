/*
 * Looks up profile details for a signed-in user through a UserProfileProvider created once from
 * the given account manager, and returns them wrapped as an IUserProfile.
 */
package cz.obrirel.common.user

import android.content.Context

import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.common.user.model.DefaultUserProfile
import cz.obrirel.common.user.model.IProfileProvider
import cz.obrirel.common.user.model.IUserProfile

/**
 * The implementation of [IProfileProvider] for authenticating using the default account.
 */
class DefaultProfileProvider(
    val context: Context,
    manager: SznAccountManager
) : IProfileProvider {

    private val authProfileProvider: UserProfileProvider =
        UserProfileProvider.createInstance(manager)

    override suspend fun getProfileData(user: SznUser): IUserProfile? {
        val userInfo = authProfileProvider.getUserInfo(user)

        // Every call that completes returns a non-null DefaultUserProfile, even though the
        // interface allows null; an exception from getUserInfo propagates to the caller.
        return DefaultUserProfile(userInfo)
    }
}
