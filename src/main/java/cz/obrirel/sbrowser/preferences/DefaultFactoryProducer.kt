/*
 * Supplies the activity's default ViewModel factory as a zero-argument function, reading it from
 * the activity at each call.
 */
package cz.obrirel.sbrowser.preferences

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

class DefaultFactoryProducer(private val thisViewModels: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = thisViewModels.defaultViewModelProviderFactory
}
