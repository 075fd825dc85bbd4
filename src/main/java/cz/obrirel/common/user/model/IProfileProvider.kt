package cz.obrirel.common.user.model

import cz.obrirel.auth.SznUser

/**
 * This class provides needed profile info for actions.
 * Which implementation is used depends on the specific project.
 */
interface IProfileProvider {

    /**
     * Function extracts needed information about specific profile to provide ie.: token
     *
     * @param user currently signed user
     * @return specific data required for specific profile
     */
    suspend fun getProfileData(user: SznUser): IUserProfile?

}
