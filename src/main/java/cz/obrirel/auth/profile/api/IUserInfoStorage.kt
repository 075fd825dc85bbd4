/*
 * Contract for caching a user's raw profile JSON and reading it back as UserInfo.
 */
package cz.obrirel.auth.profile.api

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo

interface IUserInfoStorage {
    suspend fun getUserInfo(user: SznUser): UserInfo?
    suspend fun saveUserInfo(user: SznUser, userInfoData: String)
}
