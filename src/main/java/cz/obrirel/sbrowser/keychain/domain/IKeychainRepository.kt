/*
 * Declares the suspend repository contract for listing and saving passwords, each wrapped in
 * CallResult.
 */
package cz.obrirel.sbrowser.keychain.domain

import cz.obrirel.sbrowser.core.utils.CallResult

import cz.obrirel.sbrowser.keychain.domain.model.IPassword

interface IKeychainRepository {
    suspend fun listPasswords(): CallResult<List<IPassword>>
    suspend fun savePassword(password: IPassword): CallResult<Unit>
}
