/*
 * Picks the ViewModelProvider.Factory for a ViewModel: the lazily resolved store owner's default
 * factory when that owner provides one, otherwise the default factory of the given fragment.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PanelPreviewFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner: ViewModelStoreOwner = ownerDelegate.value
        val result: ViewModelProvider.Factory?
        result =
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        // For example, an owner that is a plain ViewModelStoreOwner without a default factory
        // makes the result the fragment's factory.
        return result ?: thisViewModels.defaultViewModelProviderFactory
    }
}
