/*
 * Wraps an owner-producing function and calls it on every invoke, so nothing is cached and each
 * call may return a different owner.
 */
package cz.obrirel.sbrowser.preferences

import kotlin.jvm.functions.Function0

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Emits a function producing the owner.
 */
class SecretPreferencesFragmentOwnerProducer(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
