/*
 * Adapts a Services.WeatherBinding to a three-argument function type, passing context, day list
 * and optional string straight to fillUi.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse

class WeatherBindingListener(private val receiver: Services.WeatherBinding) : (Context, List<WeatherResponse.Day>, String?) -> Unit {
    override fun invoke(p1: Context, p2: List<WeatherResponse.Day>, p3: String?) {
        receiver.fillUi(p1, p2, p3)
    }
}
