/*
 * Holds the keychain screen's view state: the loaded password list and the current request
 * progress, which starts as Idle.
 */
package cz.obrirel.sbrowser.keychain.viewmodel

import cz.obrirel.sbrowser.core.presentation.viewmodel.IBaseViewState
import cz.obrirel.sbrowser.core.presentation.viewmodel.RequestState
import cz.obrirel.sbrowser.keychain.domain.model.IPassword

data class KeychainState(
    val passwords: List<IPassword>,
    val requestState: RequestState = RequestState.Idle,
) : IBaseViewState
