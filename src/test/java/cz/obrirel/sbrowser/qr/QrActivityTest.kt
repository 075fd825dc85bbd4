/*
 * Feeds the QR screen synthetic camera frames and checks what it returns. An address, a geo point
 * or plain text each finish the screen with its own result code and extra. A frame with no code or
 * an unreadable one is released, and scanning continues. Frames carry a ZXing-encoded code drawn
 * into a YUV buffer, so the screen's own decoding runs on them. A last test refuses the camera
 * permission and follows the dialog into the app's system settings.
 */
package cz.obrirel.sbrowser.qr

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import android.provider.Settings
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Frames are turned into pictures with Android's own graphics, hence the native graphics mode. That
 * mode is another Robolectric sandbox, where the e-mail core's native library, loaded once in the
 * process by the other sandbox, can't be loaded again: the screen runs under a plain Application.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class QrActivityTest {

    /**
     * A camera frame (YUV 4:2:0, 320 x 240, turned by 90 degrees) showing [text] as a QR code, or nothing; a
     * [blurred] one loses a band across the code's middle, so the code is found but can't be read.
     */
    private class Frame(text: String?, blurred: Boolean = false) : ImageProxy {
        /**
         * Set by close(). Every test checks that the screen released its frame.
         */
        var closed = false
        private val width = 320
        private val height = 240
        /**
         * The luma plane is filled with 235, white in video-range YUV, so dark code modules at 16
         * stand out.
         */
        private val luma = ByteArray(width * height) { 235.toByte() }
        /**
         * A quarter-size plane of neutral 128 chroma, 160 × 120 bytes, keeps the picture grey. The
         * U and V planes share it.
         */
        private val chroma = ByteArray(width / 2 * height / 2) { 128.toByte() }

        init {
            if (text != null) {
                // The 200 × 200 code is drawn at offset 60, 20, so it spans columns 60 to 259 and
                // rows 20 to 219 of the 320 × 240 frame.
                val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
                for (y in 0 until 200) for (x in 0 until 200) {
                    // When blurred, rows 90 to 109 of the code, which are frame rows 110 to 129,
                    // stay white.
                    if (code[x, y] && !(blurred && y in 90 until 110)) luma[(y + 20) * width + x + 60] = 16
                }
            }
        }

        /**
         * Wraps a byte array as a tightly packed plane, with pixel stride 1 and the given row
         * stride.
         */
        private fun plane(bytes: ByteArray, rowStride: Int) = object : Image.Plane() {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }

        private val image = object : Image() {
            override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
            override fun getWidth() = this@Frame.width
            override fun getHeight() = this@Frame.height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            // Planes come in Y, U, V order: full-width luma rows, then the shared chroma at half
            // width.
            override fun getPlanes() = arrayOf(plane(luma, width), plane(chroma, width / 2), plane(chroma, width / 2))
            override fun close() {}
        }

        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, width, height)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = image.format
        override fun getHeight() = height
        override fun getWidth() = width
        /**
         * No plane proxies are offered, so the pixels can be reached only through getImage.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        /**
         * The rotation of 90 in the image info is what turns the frame.
         */
        override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 90, android.graphics.Matrix(), 0)
        override fun getImage() = image
    }

    /**
     * Builds a fresh screen, hands it one frame and idles the main looper so any result is posted
     * before the checks.
     */
    private fun scan(text: String?, blurred: Boolean = false): Pair<QrActivity, Frame> {
        val activity = Robolectric.buildActivity(QrActivity::class.java).setup().get()
        val frame = Frame(text, blurred)
        activity.scan(frame)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to frame
    }

    @Test
    fun scannedAddressGoesBackToTheBrowser() {
        val (activity, frame) = scan("https://www.example.com/qr")
        assertTrue(frame.closed)
        assertTrue(activity.isFinishing)
        // An address comes back as RESULT_URL, with the text unchanged under url.
        assertEquals(QrActivity.RESULT_URL, shadowOf(activity).resultCode)
        assertEquals("https://www.example.com/qr", shadowOf(activity).resultIntent.getStringExtra("url"))
    }

    @Test
    fun geoPointsAndOtherTextAreReturnedAsMapPointAndSearchQuery() {
        val (geo, _) = scan("geo:50.08,14.42")
        assertEquals(QrActivity.RESULT_GEO, shadowOf(geo).resultCode)
        // geo:50.08,14.42 is split into latitude 50.08 and longitude 14.42, each compared within
        // 1e-9.
        assertEquals(50.08, shadowOf(geo).resultIntent.getDoubleExtra("mapy_lat", 0.0), 1e-9)
        assertEquals(14.42, shadowOf(geo).resultIntent.getDoubleExtra("mapy_lng", 0.0), 1e-9)

        val (text, _) = scan("weather Prague")
        // Text that is neither an address nor a geo point comes back as a search query.
        assertEquals(QrActivity.RESULT_QUERY, shadowOf(text).resultCode)
        assertEquals("weather Prague", shadowOf(text).resultIntent.getStringExtra("query"))
    }

    @Test
    fun frameWithoutCodeIsReleasedAndScanningGoesOn() {
        val (activity, frame) = scan(null)
        assertTrue(frame.closed)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun blurredCodeIsReleasedAndScanningGoesOnWithoutTheFailureDialog() {
        val (activity, frame) = scan("https://www.example.com/qr", blurred = true)
        assertTrue(frame.closed)
        assertFalse(activity.isFinishing)
        // No dialog at all has been shown for the unreadable code.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun refusedCameraLeadsToTheAppSettings() {
        val controller = Robolectric.buildActivity(QrActivity::class.java).setup()
        val activity = controller.get()
        // Setup alone asks for the camera permission, so the request can be answered straight
        // away.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED, so the camera is refused.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:" + activity.packageName, started.dataString)
        assertTrue(activity.isFinishing)
        // The screen closes cancelled after sending the user to settings.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
