/*
 * Supplies the creation extras used to build a view model, preferring a caller-supplied producer
 * and otherwise falling back to the defaults of a lazily resolved owner.
 */
package cz.obrirel.sbrowser.preferences

import kotlin.Lazy
import kotlin.jvm.functions.Function0

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Emits a function producing the [CreationExtras] for the lazily resolved owner.
 */
class SecretPreferencesFragmentExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The owner is resolved only when the explicit producer is absent or returns null, and an
        // owner without default extras gets CreationExtras.Empty.
        return this.extrasProducer?.invoke() ?: run {
            val owner = this.ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
