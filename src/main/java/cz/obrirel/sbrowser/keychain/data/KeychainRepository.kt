/*
 * Exposes keychain passwords to the domain layer by passing each call straight to the injected
 * IKeychainDataSource, with no caching, filtering or error mapping of its own.
 */
package cz.obrirel.sbrowser.keychain.data

import cz.obrirel.sbrowser.core.utils.CallResult
import cz.obrirel.sbrowser.keychain.domain.IKeychainRepository
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

class KeychainRepository constructor(private val dataSource: IKeychainDataSource) :
    IKeychainRepository {

    override suspend fun listPasswords(): CallResult<List<IPassword>> {
        return dataSource.listPasswords()
    }

    override suspend fun savePassword(password: IPassword): CallResult<Unit> {
        return dataSource.savePassword(password)
    }
}
