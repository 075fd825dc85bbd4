package cz.obrirel.sbrowser.keychain.domain

import cz.obrirel.sbrowser.keychain.domain.model.IPassword

/**
 * Storage contract behind the use cases. Both operations suspend.
 */
interface IKeychainRepository {
    suspend fun listPasswords(): List<IPassword>
    suspend fun savePassword(password: IPassword)
}
