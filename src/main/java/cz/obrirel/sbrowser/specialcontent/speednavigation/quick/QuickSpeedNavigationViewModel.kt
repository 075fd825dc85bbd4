/*
 * Holds a stub bitmap in Compose mutable state, so composables that read getStubBitmapState
 * recompose when stubBitmap's value is replaced; the read-only State shares that same holder.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.quick

import android.graphics.Bitmap
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class QuickSpeedNavigationViewModel(item: SpeedNavigationItem, stub: Bitmap) : ViewModel() {

    var stubBitmap: MutableState<Bitmap> = mutableStateOf(stub)

    fun getStubBitmapState() : State<Bitmap> = stubBitmap
}
