/*
 * Declares a suspend, invokable contract that stores one password and reports a CallResult.
 */
package cz.obrirel.sbrowser.keychain.domain.usecase

import cz.obrirel.sbrowser.core.utils.CallResult

import cz.obrirel.sbrowser.keychain.domain.model.IPassword

interface ISavePasswordUseCase {

    suspend operator fun invoke(password: IPassword): CallResult<Unit>
}
