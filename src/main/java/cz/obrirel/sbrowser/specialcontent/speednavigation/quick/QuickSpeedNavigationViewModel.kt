package cz.obrirel.sbrowser.specialcontent.speednavigation.quick

import android.graphics.Bitmap
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import unnamed.Js2
import unnamed.RE1
import unnamed.WO2
import unnamed.b52
import unnamed.mf1

class QuickSpeedNavigationViewModel(item: SpeedNavigationItem, stub: Bitmap) : Js2() {

    /**
     * Each call wraps whatever stubBitmap holds at that moment, so reassigning it affects later
     * callers.
     */
    var stubBitmap: mf1<Bitmap> = WO2.a(stub)

    fun getStubBitmapState() : b52<Bitmap> = RE1(stubBitmap)
}
