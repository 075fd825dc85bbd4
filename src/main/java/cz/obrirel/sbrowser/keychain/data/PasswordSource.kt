/*
 * A single password store that KeychainDataSource reads from and writes to, one of possibly
 * several.
 */
package cz.obrirel.sbrowser.keychain.data

import cz.obrirel.sbrowser.core.utils.CallResult
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

interface PasswordSource {

    suspend fun listPasswords() : CallResult<List<IPassword>>
    suspend fun savePassword(password: IPassword): CallResult<Unit>
}
