/*
 * Fetches a user's raw profile string, with any failure carried in the Result.
 */
package cz.obrirel.sbrowser.user.profile

import cz.obrirel.auth.SznUser

interface IProfileApiService {

    suspend fun getProfileData(user: SznUser): Result<String>

}
