/*
 * Runs the QR code reader screen. It first makes sure the camera permission is held, asking for it
 * if needed, then binds a back-camera preview and a frame analysis use case to the activity's
 * lifecycle. Frame analysis runs on a single background thread and feeds frames to scan. The
 * shared scanned flag lets only the first decoded code or the first failure act. A decoded text
 * becomes a result code plus extras, set on the UI thread just before the activity finishes.
 */
package cz.obrirel.sbrowser.qr

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.client.result.GeoParsedResult
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ActivityQrBinding

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

import unnamed.QrDialogClickListener

/**
 * The QR code reader. It shows the back camera behind [QrView]'s overlay and scans the frames
 * until a code is read, then returns it to the caller (request code 2000): a web address with
 * [RESULT_URL] and extra "url", a geo point with [RESULT_GEO] and extras "mapy_lat"/"mapy_lng",
 * any other text with [RESULT_QUERY] and extra "query".
 */
class QrActivity : AppCompatActivity() {

    /**
     * Built on first access by inflating the layout; onCreate's setContentView uses it first, and
     * onCameraProviderReady later reads its previewView.
     */
    val binding: ActivityQrBinding by lazy { findViewFinder(this) }

    /**
     * With one thread, analysis calls never overlap and stay off the main thread; onDestroy shuts
     * it down.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val reader = QRCodeReader()

    /** Set by the first code read; later frames are only closed. */
    private val scanned = AtomicBoolean(false)

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. A refusal shows a dialog that can't be dismissed and offers only the
     * settings or closing.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            startCamera()
        } else {
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.qr_camera_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.qr_settings, QrDialogClickListener(this, 1))
                .setNegativeButton(R.string.qr_close, QrDialogClickListener(this, 0))
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { view -> closeScanner(this, view) }
        // With the permission already held, the camera starts at once; otherwise the launcher
        // above decides.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown takes no new frames, but a scan already running is allowed to finish.
        analysisExecutor.shutdown()
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The provider arrives as a future; the listener runs on the main executor, so the binding
        // happens on the main thread.
        future.addListener({ onCameraProviderReady(this, future) }, mainExecutor)
    }

    /**
     * Reads one frame: the picture within the frame's crop, turned upright, is searched for a QR
     * code. The frame is closed here in every case, so that the camera delivers the next one.
     */
    fun scan(imageProxy: ImageProxy) {
        try {
            // A proxy without an image is skipped, and the finally block still closes it.
            val image = imageProxy.image ?: return
            if (scanned.get()) return
            val bitmap = QrUtils.rotate(QrUtils.convert(image), imageProxy.imageInfo.rotationDegrees, imageProxy.cropRect)
            // The array holds one ARGB int per pixel, row by row, with a stride equal to the
            // width; a 640×480 bitmap needs 307200 entries.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            // When a frame holds no code, decode throws a ReaderException subclass, which the
            // first catch swallows.
            val result = reader.decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
            // Only the caller that flips the flag from false to true delivers a result.
            // onScanFailure uses the same flag, so a result and a failure dialog exclude each
            // other.
            if (scanned.compareAndSet(false, true)) {
                // setResult and finish are Activity calls, so they are posted to the UI thread.
                runOnUiThread { deliver(result) }
            }
        } catch (e: ReaderException) {
            // No readable code in this frame: wait for the next one.
        } catch (e: Exception) {
            onScanFailure(this, e)
        } finally {
            // Under STRATEGY_KEEP_ONLY_LATEST, the camera delivers no further frame until this one
            // is closed.
            imageProxy.close()
        }
    }

    private fun deliver(result: Result) {
        // ZXing sorts the text by its form: a "geo:50.08,14.42" text gives a GeoParsedResult, so
        // RESULT_GEO with latitude 50.08 and longitude 14.42. A text of no recognised form goes
        // back raw as a query.
        when (val parsed = ResultParser.parseResult(result)) {
            is URIParsedResult -> setResult(RESULT_URL, Intent().putExtra("url", parsed.uri))
            is GeoParsedResult -> setResult(
                RESULT_GEO,
                Intent().putExtra("mapy_lat", parsed.latitude).putExtra("mapy_lng", parsed.longitude)
            )
            else -> setResult(RESULT_QUERY, Intent().putExtra("query", result.text))
        }
        // Finishing hands the result set above back to the caller.
        finish()
    }

    private fun showFailure() {
        // After a delivered result the activity is finishing, so no dialog is shown.
        if (isFinishing) return
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.qr_camera_failure_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, QrDialogClickListener(this, 2))
            .show()
    }

    companion object {
        const val RESULT_URL = 2001
        const val RESULT_GEO = 2002
        const val RESULT_QUERY = 2003

        @JvmStatic
        fun findViewFinder(activity: QrActivity): ActivityQrBinding = ActivityQrBinding.inflate(activity.layoutInflater)

        /** Binds the preview and the frame analysis to the activity's lifecycle. */
        @JvmStatic
        fun onCameraProviderReady(activity: QrActivity, future: ListenableFuture<ProcessCameraProvider>) {
            try {
                // get throws if the provider couldn't be obtained; the catch below then shows the
                // failure dialog.
                val cameraProvider = future.get()
                val preview = Preview.Builder().build().also {
                    it.surfaceProvider = activity.binding.previewView.surfaceProvider
                }
                // Frames that arrive while one is being analysed are dropped, so each scan sees
                // the newest picture.
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                    .also { it.setAnalyzer(activity.analysisExecutor, QrAnalyzer(activity)) }
                // Clears earlier bindings, so a second call doesn't bind a second set of use
                // cases.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                activity.showFailure()
            }
        }

        @JvmStatic
        fun onScanFailure(activity: QrActivity, exception: Exception) {
            // Setting the flag stops further decoding and shows the dialog only once. A failure
            // that comes after a result shows nothing.
            if (activity.scanned.compareAndSet(false, true)) {
                activity.runOnUiThread { activity.showFailure() }
            }
        }

        @JvmStatic
        fun closeScanner(activity: QrActivity, view: View) {
            // No setResult happens here, so the caller gets the default cancelled result.
            activity.finish()
        }

        @JvmStatic
        fun closeOnDialogClick(activity: QrActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.finish()
        }

        /** Opens the app's system settings, where the camera can be allowed, and closes the reader. */
        @JvmStatic
        fun openSettingsFromDialog(activity: QrActivity, dialog: DialogInterface, which: Int) {
            // The settings screen is opened for this package's details page.
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
            dialog.dismiss()
            activity.finish()
        }

        @JvmStatic
        fun finishFromFailureDialog(activity: QrActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.finish()
        }
    }
}
