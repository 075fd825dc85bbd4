/*
 * Saves a user's raw profile string and reads it back as a parsed UserProfile, or null.
 */
package cz.obrirel.sbrowser.user.profile

import cz.obrirel.auth.SznUser

interface IUserProfileStorage {

    suspend fun getUserProfile(user: SznUser): UserProfile?
    suspend fun saveUserProfile(user: SznUser, userProfileData: String)

}
