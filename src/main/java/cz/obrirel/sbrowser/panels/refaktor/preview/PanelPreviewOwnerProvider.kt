/*
 * Produces the ViewModelStoreOwner by invoking the given producer and casting its result; a result
 * that is not a ViewModelStoreOwner makes the cast throw ClassCastException.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PanelPreviewOwnerProvider(private val ownerProducer: Function0<Any>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
