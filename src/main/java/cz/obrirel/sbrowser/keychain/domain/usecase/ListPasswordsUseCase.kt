/*
 * Implements the list use case by delegating directly to the injected repository.
 */
package cz.obrirel.sbrowser.keychain.domain.usecase

import cz.obrirel.sbrowser.core.utils.CallResult

import cz.obrirel.sbrowser.keychain.domain.IKeychainRepository
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

internal class ListPasswordsUseCase(
    private val repository: IKeychainRepository
): IListPasswordsUseCase {

    /**
     * Returns the repository's CallResult as is, so success and failure pass through.
     */
    override suspend fun invoke(): CallResult<List<IPassword>> {
        return repository.listPasswords()
    }
}
