package cz.obrirel.sbrowser.preferences

import kotlin.Lazy
import kotlin.jvm.functions.Function0

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Emits a function producing the [ViewModelStore] of the lazily resolved owner.
 */
class SecretPreferencesFragmentStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    /**
     * The lazy owner is resolved on first call only; later calls reuse that owner.
     */
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
