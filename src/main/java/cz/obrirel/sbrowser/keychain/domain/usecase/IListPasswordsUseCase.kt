/*
 * Declares a suspend, invokable contract returning every stored password inside a CallResult.
 */
package cz.obrirel.sbrowser.keychain.domain.usecase

import cz.obrirel.sbrowser.core.utils.CallResult

import cz.obrirel.sbrowser.keychain.domain.model.IPassword

interface IListPasswordsUseCase {

    suspend operator fun invoke(): CallResult<List<IPassword>>
}
