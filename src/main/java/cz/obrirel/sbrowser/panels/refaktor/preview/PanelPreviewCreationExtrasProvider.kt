/*
 * Supplies the CreationExtras used when a ViewModel is created. Extras from the given producer
 * win, and only when that producer is absent or returns null does it fall back to the lazily
 * resolved owner's default extras, or to empty extras if the owner offers none.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PanelPreviewCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        var result: CreationExtras? = extrasProducer?.invoke()
        if (result == null) {
            // Reading the Lazy's value here resolves the owner only on this fallback path.
            val owner: ViewModelStoreOwner = ownerDelegate.value
            result =
                (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty)
        }
        return result
    }
}
