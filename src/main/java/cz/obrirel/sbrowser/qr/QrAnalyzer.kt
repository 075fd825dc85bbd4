/*
 * Adapts CameraX image analysis to the QR screen by handing each analysed frame straight to
 * QrActivity.scan.
 */
package cz.obrirel.sbrowser.qr

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.util.Size

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

@SuppressLint("RestrictedApi")
class QrAnalyzer(
    private val qrActivity: QrActivity
) : ImageAnalysis.Analyzer {

    override fun analyze(imageProxy: ImageProxy) {
        run { qrActivity.scan(imageProxy) }
    }

    /**
     * No default resolution is requested, frames stay in the original coordinate system, and
     * updateTransform ignores any matrix it is given, so scan sees frames without any transform
     * applied.
     */
    override fun getDefaultTargetResolution(): Size? = null
    override fun getTargetCoordinateSystem() = ImageAnalysis.COORDINATE_SYSTEM_ORIGINAL
    override fun updateTransform(matrix: Matrix?) {}
}
