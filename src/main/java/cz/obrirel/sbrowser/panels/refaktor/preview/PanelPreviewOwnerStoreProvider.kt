/*
 * Gives the ViewModelStore of the lazily resolved owner; the first call resolves the Lazy, and a
 * value that is not a ViewModelStoreOwner, null included, makes the cast fail.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PanelPreviewOwnerStoreProvider(private val ownerDelegate: Lazy<Any?>) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ((ownerDelegate.value as ViewModelStoreOwner).viewModelStore)
}
