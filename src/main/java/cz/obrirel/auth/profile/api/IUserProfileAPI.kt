/*
 * Contract for fetching a user's profile with a caller-chosen parser, and for fetching the profile
 * page address.
 */
package cz.obrirel.auth.profile.api

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo

interface IUserProfileAPI {

    suspend fun getUser(
        user: SznUser,
        userInfoParser: IUserInfoParser
    ): UserInfo

    suspend fun getUserProfileUrl(user: SznUser): String

}
