/*
 * Loads a user's profile by asking the API first and falling back to stored data only when that
 * yields nothing. Any exception on either path is logged as non-fatal and turns into null. A
 * missing storage skips local reads and writes.
 */
package cz.obrirel.sbrowser.user.profile

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.analytics.Analytics

class ProfileProvider(private val apiService: IProfileApiService,
                      private val storage: IUserProfileStorage?) {

    private suspend fun getProfileDataLocal(user: SznUser): UserProfile? {
        return try {
            storage?.getUserProfile(user)
        } catch (t: Throwable) {
            Analytics.logNonFatalException(t)
            null
        }
    }

    private suspend fun getProfileDataRemote(user: SznUser): UserProfile? {
        return try {
            val data = apiService.getProfileData(user).getOrThrow()
            val res = UserProfile.fromJson(user, data)
            // Only data that parses is saved, so a bad payload never overwrites the stored
            // profile.
            if (res != null) storage?.saveUserProfile(user, data)
            res
        } catch (t: Throwable) {
            Analytics.logNonFatalException(t)
            null
        }
    }

    suspend fun getProfileData(user: SznUser): UserProfile? {
        return getProfileDataRemote(user) ?: getProfileDataLocal(user)
    }
}
