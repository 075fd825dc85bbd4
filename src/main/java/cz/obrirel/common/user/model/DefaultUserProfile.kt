package cz.obrirel.common.user.model

import cz.obrirel.auth.profile.UserInfo

/**
 * The profile that [cz.obrirel.common.user.DefaultProfileProvider] returns: the account's user info
 * and no age restriction.
 */
class DefaultUserProfile(override val userInfo: UserInfo?) : IUserProfile {
    override val ageRestriction: Int? = null
}
