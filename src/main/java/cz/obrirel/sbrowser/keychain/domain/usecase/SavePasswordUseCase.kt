/*
 * Implements the save use case by forwarding the given password straight to the injected
 * repository.
 */
package cz.obrirel.sbrowser.keychain.domain.usecase

import cz.obrirel.sbrowser.core.utils.CallResult

import cz.obrirel.sbrowser.keychain.domain.IKeychainRepository
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

internal class SavePasswordUseCase(
    private val repository: IKeychainRepository
): ISavePasswordUseCase {

    /**
     * Returns the repository's CallResult as is, adding no checks before saving.
     */
    override suspend fun invoke(password: IPassword): CallResult<Unit> {
        return repository.savePassword(password)
    }
}
