/*
 * Contract exposing the current FAQ model as state.
 */
package cz.obrirel.emailclient.faq.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IFaqViewModel : IViewModel {
    val state: StateFlow<FaqModel>
}
