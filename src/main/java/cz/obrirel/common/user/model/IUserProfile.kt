package cz.obrirel.common.user.model

import cz.obrirel.auth.profile.UserInfo

/**
 * Profile data that an [IProfileProvider] fetches for the signed-in user.
 */
interface IUserProfile {
    val userInfo: UserInfo?

    /** Age limit of the content shown to the user; null when the profile sets none. */
    val ageRestriction: Int?
}
