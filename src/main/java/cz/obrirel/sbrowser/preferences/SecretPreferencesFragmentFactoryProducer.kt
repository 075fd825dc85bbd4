/*
 * Supplies the view model factory by reading the lazy owner when invoked, returning that owner's
 * default factory when it provides one and otherwise the fragment's own default factory.
 */
package cz.obrirel.sbrowser.preferences

import kotlin.Lazy
import kotlin.jvm.functions.Function0

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Emits a function producing a [ViewModelProvider.Factory] for the given [Fragment].
 */
class SecretPreferencesFragmentFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = this.ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            this.fragment.defaultViewModelProviderFactory
        }
    }
}
