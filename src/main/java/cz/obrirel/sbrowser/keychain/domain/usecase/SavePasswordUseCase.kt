package cz.obrirel.sbrowser.keychain.domain.usecase

import cz.obrirel.sbrowser.keychain.domain.IKeychainRepository
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

internal class SavePasswordUseCase(
    private val repository: IKeychainRepository
): ISavePasswordUseCase {

    /**
     * Delegates to the repository unchanged, with no check on the credential.
     */
    override suspend fun invoke(password: IPassword) {
        return repository.savePassword(password)
    }
}
