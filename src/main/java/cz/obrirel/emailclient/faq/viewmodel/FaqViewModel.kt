/*
 * Holds the FAQ model passed at construction in a mutable state flow.
 */
package cz.obrirel.emailclient.faq.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class FaqViewModel(model: FaqModel) : ViewModel(), IFaqViewModel {

    /**
     * Typed as mutable, so holders of this class can replace the model. The interface exposes it
     * read-only.
     */
    override val state: MutableStateFlow<FaqModel> = MutableStateFlow(model)
}
