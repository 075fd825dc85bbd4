/*
 * A plain view whose only content is the QR overlay background. The software layer gives the view
 * its own bitmap, so the overlay's cleared window becomes transparent within that layer.
 */
package cz.obrirel.sbrowser.qr

import android.content.Context
import android.util.AttributeSet
import android.view.View

class QrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    init {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        background = QrOverlayDrawable(context)
    }
}
