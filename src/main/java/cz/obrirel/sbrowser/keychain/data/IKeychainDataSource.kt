/*
 * Contract for a keychain backend that lists stored passwords and saves one, returning CallResult.
 */
package cz.obrirel.sbrowser.keychain.data

import cz.obrirel.sbrowser.core.utils.CallResult
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

interface IKeychainDataSource {

    suspend fun listPasswords(): CallResult<List<IPassword>>

    suspend fun savePassword(password: IPassword): CallResult<Unit>
}
