/*
 * Packs many unrelated deferred actions into a single Runnable: kind selects a branch, and first
 * and second are cast to the types that branch expects. A pair that does not match those types
 * fails with ClassCastException only when run is called. Many branches just forward the pair to a
 * static helper or callback. Others hold real logic: they count latches down after work, swap a
 * video output surface, clear preview state, and schedule periodic indexing. One branch hashes a
 * UI tree and posts it only when it differs from the last tree sent successfully.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.EditText

import androidx.credentials.exceptions.CreateCredentialException

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.tts.TtsPlaybackManager
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.sbrowser.nativehp.fragment.ReorderBoxesBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.fragment.UserSettingBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.recycler2.Services
import cz.obrirel.sbrowser.passkey.proxy.WebAuthnProxy
import cz.obrirel.sbrowser.passkey.proxy.`WebAuthnProxy$createPasskey$1`
import cz.obrirel.sbrowser.qr.QrActivity
import cz.obrirel.sbrowser.specialcontent.suggestion.core.SuggestionService
import cz.obrirel.sbrowser.updatescreen.view.UpdateScreenAdapter
import cz.obrirel.sbrowser.updatescreen.view.`UpdateScreenAdapter$ProductHolder$bind$1`
import cz.obrirel.sbrowser.view.ViewUtils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Timer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONException

/** Runs one of several deferred actions, selected by [kind], on the two captured values. */
class SwitchTask(val kind: Int, val first: Any, val second: Any) : Runnable {
    override fun run() {
        // Any kind other than 0 to 28 goes to the else branch, which casts the pair to a passkey
        // proxy and a credential creation error.
        when (kind) {
            0 -> QrActivity.onCameraProviderReady(first as QrActivity, second as QrResult)
            // The values are passed in reverse order: second (the dialog) comes first, then first
            // (the view).
            1 -> ReorderBoxesBottomSheetDialogFragment.expandBottomSheet(second as BottomSheetDialog, first as View)
            2 -> {
                val priorityTask = first as PriorityTask
                val countDownLatch = second as CountDownLatch
                try {
                    // Uploads the task's transport context at HIGHEST priority.
                    val request = priorityTask.transport.transportContext.withPriority(Priority.HIGHEST)
                    UploadScheduler.getInstance().uploader.upload(request, 1)
                } catch (e: Exception) {
                    // A failed upload is ignored; the latch is released either way.
                }
                // The countdown sits after the try/catch, so a thread waiting on the latch is
                // released even when the upload throws; if it were skipped, that waiter would
                // never be released.
                countDownLatch.countDown()
            }
            3 -> (first as TypefaceCallback).onTypefaceLoaded(second as Typeface)
            4 -> (first as ResultCallback).onResult(second as Result)
            5 -> Services.Adapter.restoreLayoutState(first as Services.ServicesViewHolder, second as cz.obrirel.sbrowser.nativehp.recycler2.Services.Adapter)
            6 -> {
                val videoTextureHolder = first as VideoTextureHolder
                val surfaceTexture = second as SurfaceTexture
                // The old texture and surface are captured before they are replaced, so they can
                // be released after the listeners have switched.
                val oldSurfaceTexture = videoTextureHolder.surfaceTexture
                val oldSurface = videoTextureHolder.surface
                val surface = Surface(surfaceTexture)
                videoTextureHolder.surfaceTexture = surfaceTexture
                videoTextureHolder.surface = surface
                // Every listener's output moves to the new surface before the old one is released,
                // so no output is left pointing at a released surface. Iterating a
                // CopyOnWriteArrayList walks a snapshot, so listeners added or removed meanwhile
                // cause no ConcurrentModificationException.
                for (surfaceListener in videoTextureHolder.listeners as CopyOnWriteArrayList<SurfaceListener>) {
                    surfaceListener.output.setOutputSurface(surface)
                }
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            7 -> SuggestionService.deliverResults(first as SuggestionService, second as java.util.List<*>)
            8 -> {
                val resultSubscriber = first as ResultSubscriber<*>
                // The consumer is read from the reference when this runs, so it reaches whichever
                // consumer is stored at that moment, not the one stored when the task was built.
                val atomicReference = second as AtomicReference<Consumer<*>>
                (atomicReference.get() as Consumer<ResultEvent>).accept(ResultEvent(resultSubscriber))
            }
            9 -> SznExo2.Images.postBitmap(first as ImageListener, second as Bitmap)
            10 -> SznExo2.Images.postRuntimeError(first as ImageListener, second as RuntimeException)
            11 -> SznExo2.Images.postError(first as ImageListener, second as Exception)
            12 -> {
                val previewOwner = first as PreviewOwner
                val previewRequest = second as PreviewRequest
                val activeRequest = previewOwner.activeRequest
                // The identity check clears the active request and handler only if they still
                // belong to this request; a newer request set in the meantime is kept.
                if (activeRequest != null && activeRequest === previewRequest) {
                    previewOwner.activeRequest = null
                    previewOwner.activeHandler = null
                }
                // The session is released and nulled whether or not the request matched.
                previewOwner.session?.let {
                    it.release()
                    previewOwner.session = null
                }
            }
            13 -> {
                val runnableTask = first as RunnableTask
                val countDownLatch = second as CountDownLatch
                try {
                    runnableTask.run()
                } finally {
                    // Counting down in finally releases waiters even if run throws; the exception
                    // still propagates out of this task.
                    countDownLatch.countDown()
                }
            }
            14 -> {
                val diskCache2 = first as DiskCache2
                val token2 = second as Token2
                (diskCache2.player as PlayerWrapper).updateState(token2, 3)
            }
            15 -> {
                val runnable = first as Runnable
                val releasable2 = second as Releasable
                try {
                    runnable.run()
                } finally {
                    // The releasable is released even if the runnable throws.
                    releasable2.release()
                }
            }
            16 -> {
                val dispatcher2 = first as Dispatcher2
                val pair2 = second as Pair2
                dispatcher2.dispatch(pair2.first, pair2.second)
            }
            17 -> TtsPlaybackManager.notifyAudioFocusDenied(first as TtsPlaybackManager, second as IBaseMediaModel)
            18 -> `UpdateScreenAdapter$ProductHolder$bind$1`.setScaledImage(first as UpdateScreenAdapter.ProductHolder, second as Bitmap)
            19 -> {
                val sender = first as Sender
                val list = second as java.util.List<*>
                (sender.channel as Channel).send(sender.name as String, list)
            }
            20 -> UserSettingBottomSheetDialogFragment.addNotifications(first as UserSettingBottomSheetDialogFragment, second as java.util.List<*>)
            21 -> {
                val trustedFutureImpl = first as TrustedFutureImpl<*>
                val future: Future<*> = second as PendingFuture<*>
                // The pending future is cancelled only when the trusted future holds a
                // Cancellation value. Passing false to cancel does not interrupt a task that is
                // already running.
                if (trustedFutureImpl.value is Cancellation) {
                    future.cancel(false)
                }
            }
            22 -> {
                val playerWrapper = first as PlayerWrapper
                val videoSize = second as VideoSize
                val listener = playerWrapper.listener as PlayerListener2
                val tag = PlayerLog.TAG
                listener.onVideoSizeChanged(videoSize)
            }
            23 -> {
                val playerWrapper = first as PlayerWrapper
                val exc = second as Exception
                val listener = playerWrapper.listener as PlayerListener2
                val tag = PlayerLog.TAG
                listener.onError(exc)
            }
            24 -> {
                val playerWrapper = first as PlayerWrapper
                val state = second as String
                val listener = playerWrapper.listener as PlayerListener2
                val tag = PlayerLog.TAG
                listener.onStatus(state)
            }
            25 -> {
                val indexingController = first as IndexingController
                val indexingTask = second as IndexingTask
                try {
                    // Cancelling the previous timer keeps a single periodic indexing task active.
                    // Resetting lastTreeHash to null makes the next tree be sent even if it
                    // matches the last one sent.
                    indexingController.timer?.cancel()
                    indexingController.lastTreeHash = null
                    val timer = Timer()
                    // Runs the task at once (delay 0) and then every 1000 ms at a fixed rate.
                    timer.scheduleAtFixedRate(indexingTask, 0L, 1000L)
                    indexingController.timer = timer
                } catch (e: Exception) {
                    Log.e(IndexingController.TAG, "Error scheduling indexing job", e)
                }
            }
            26 -> {
                val string = first as String
                val indexingController1 = second as IndexingController
                // Hex-encodes the MD5 digest, two digits per byte with the high nibble first. For
                // byte -93 (0xA3), (-93 shr 4) and 15 gives 10, written as "a", and -93 and 15
                // gives 3, giving "a3". Masking with 15 drops the sign extension of negative
                // bytes, and 16 bytes yield 32 characters.
                val treeHash = try {
                    val messageDigest = MessageDigest.getInstance("MD5")
                    messageDigest.update(string.toByteArray())
                    val digest = messageDigest.digest()
                    val sb = StringBuilder()
                    for (digestByte in digest) {
                        sb.append(Integer.toHexString((digestByte.toInt() shr 4) and 15))
                        sb.append(Integer.toHexString(digestByte.toInt() and 15))
                    }
                    sb.toString()
                } catch (e: NoSuchAlgorithmException) {
                    null
                }
                val defaultExpiration = AuthToken.DEFAULT_EXPIRATION
                val accessToken = AuthTokenStore.getCurrentToken()
                // The tree is sent only when its hash differs from the last hash sent
                // successfully.
                if (treeHash == null || treeHash != indexingController1.lastTreeHash) {
                    // Builds "<application id>/app_indexing"; Locale.US keeps the formatting
                    // independent of the device locale.
                    val graphPath = String.format(Locale.US, "%s/app_indexing", SdkConfig.getApplicationId())
                    val requestTag = ApiRequest.TAG
                    val request =
                        ApiRequestFactory.newPostRequest(accessToken, graphPath, null, null)
                    var bundle = request.parameters
                    // Reuses the request's existing parameters when there are any, otherwise
                    // starts a new bundle.
                    if (bundle == null) {
                        bundle = Bundle()
                    }
                    bundle.putString("tree", string)
                    val context = SdkConfig.getApplicationContext()
                    val versionName = try {
                        context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    } catch (e: PackageManager.NameNotFoundException) {
                        ""
                    }
                    bundle.putString("app_version", versionName)
                    bundle.putString("platform", "android")
                    bundle.putString("request_type", "app_indexing")

                    // The device session id is created once and stored in CodelessState, so later
                    // sends reuse the same id.
                    var deviceSessionId = CodelessState.deviceSessionId
                    if (deviceSessionId == null) {
                        deviceSessionId = UUID.randomUUID().toString()
                        CodelessState.deviceSessionId = deviceSessionId
                    }
                    bundle.putString("device_session_id", deviceSessionId)
                    request.parameters = bundle
                    request.setCallback(RequestCallback(2))
                    val tag = IndexingController.TAG
                    // The response is read right after this call, so this branch waits for it here
                    // rather than in the callback.
                    val response = request.executeAndWait()
                    try {
                        val jsonObject = response.jsonObject
                        if (jsonObject != null) {
                            if ("true" == jsonObject.optString("success")) {
                                val logger = LogSettings.LOGGER
                                RemoteConfigValue.logBehavior(LogBehavior.APP_EVENTS, tag, "Successfully send UI component tree to server")
                                // lastTreeHash changes only on success, so after a failed send the
                                // same tree is sent again on the next tick.
                                indexingController1.lastTreeHash = treeHash
                            }
                            // The server's indexing flag is applied whenever it is present,
                            // whether or not success was reported.
                            if (jsonObject.has("is_app_indexing_enabled")) {
                                val enabled = jsonObject.getBoolean("is_app_indexing_enabled")
                                CodelessState.appIndexingEnabled.set(enabled)
                            }
                        } else {
                            // With no JSON body, only the error is logged and the stored hash
                            // stays as it was.
                            Log.e(tag, "Error sending UI component tree to Facebook: " + response.error)
                        }
                    } catch (e: JSONException) {
                        // Catches JSON errors, such as getBoolean finding a value that is not a
                        // boolean.
                        Log.e(tag, "Error decoding server response.", e)
                    }
                }
            }
            27 -> {
                val s = first as String
                val s2 = second as String
                val trackedIds = ClickTracker.trackedIds
                // Passes an empty float array together with the two strings.
                EventPredictor.processPrediction(s, s2, FloatArray(0))
            }
            28 -> {
                val context = first as Context
                val editText = second as EditText
                ViewUtils.showKeyboardNow(context, editText)
            }
            else -> `WebAuthnProxy$createPasskey$1`.postPasskeyError(first as WebAuthnProxy, second as CreateCredentialException)
        }
    }
}
