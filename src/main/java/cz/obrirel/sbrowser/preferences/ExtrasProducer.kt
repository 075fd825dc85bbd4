/*
 * Supplies ViewModel creation extras as a zero-argument function, preferring an optional
 * caller-supplied producer.
 */
package cz.obrirel.sbrowser.preferences

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

class ExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisViewModels: ComponentActivity
) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            // The activity's default extras are used when the producer is null or returns null.
            return extrasProducer?.invoke()
                ?: thisViewModels.defaultViewModelCreationExtras
        }
}
