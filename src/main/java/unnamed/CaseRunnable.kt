/*
 * A single Function0 that picks one of thirty unrelated actions by caseIndex. Each case casts
 * target to the type it needs and returns that action's result. The index is fixed at
 * construction, so a target that does not fit its index fails with ClassCastException only when
 * invoked. Any index outside 0 to 28 goes to the last branch. Results range from created objects,
 * such as controllers, view models, database helpers and input connections, to Unit or true for
 * cases run only for their effects.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.media.widget.MediaDownloadStateButton
import cz.obrirel.di.scope.Scope
import cz.obrirel.emailclient.connectivity.nativehttp.HttpClientProvider
import cz.obrirel.emailclient.di.obtainRatingRequestManager
import cz.obrirel.emailclient.emaildetail.view.EmailDetailView
import cz.obrirel.emailclient.faq.view.IFaqViewActions
import cz.obrirel.emailclient.faq.view.invokeOnBack
import cz.obrirel.emailclient.undo.EmailUndoNotification
import cz.obrirel.emailclient.undo.IUndoAction
import cz.obrirel.exo2.widget.Exo2SettingsDialog
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailDiscussionViewHolder
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.components.contextmenu.element.getDownloadProgress
import cz.obrirel.sbrowser.feedback.FeedbackActivity
import cz.obrirel.sbrowser.nativeemail.EmailClientActivity
import cz.obrirel.sbrowser.nativehp.NativeHpActivity
import cz.obrirel.sbrowser.nativehp.munipolis.bottom.LocationsByNameBottomSheet
import cz.obrirel.sbrowser.panels.refaktor.preview.fullscreen.FullscreenPreview

import java.io.File
import java.io.IOException

import kotlin.NoWhenBranchMatchedException

class CaseRunnable(val target: Any, val caseIndex: Int) : Function0<Any?> {
    /**
     * Fixes the index at 7, which invokes the Action0 and returns true; the marker argument is not
     * stored.
     */
    constructor(target: Action0, marker: IgnoredMarker) : this(target, 7)

    override operator fun invoke(): Any? {
        when (caseIndex) {
            0 -> return getDownloadProgress((target as ContextMenuItemSource.ContextMenuDownload))
            1 -> return EmailClientActivity.createEmailUiFlowController((target as EmailClientActivity))
            2 -> return EmailDetailView.trashMessageAndGoBack((target as EmailDetailView))
            // Here the target is cast to CaseRunnable itself.
            3 -> return EmailDetailView.runCallback(
                (target as CaseRunnable)
            )
            4 -> return EmailUndoNotification.runUndoAction((target as IUndoAction))
            5 -> return EpisodeDetailDiscussionViewHolder.handleLikeClick(target as EpisodeDetailDiscussionViewHolder)
            6 -> return Exo2SettingsDialog.runAction(target as Exo2SettingsDialog)
            7 -> {
                (target as Action0).invoke()
                return true
            }
            8 -> return invokeOnBack((target as IFaqViewActions))
            9 -> return FeedbackActivity.createAsyncViewModel((target as FeedbackActivity))
            10 -> {
                val options = target as DatabaseOptions
                val name = options.name
                // The no-backup directory is used only when a name is present and useNoBackupDir
                // is set; otherwise options.name is passed unchanged, even if null.
                val supportSQLiteOpenHelper: SQLiteOpenHelper = if (name != null && options.useNoBackupDir) {
                    // For a name such as app.db, the helper gets the absolute path of app.db
                    // inside noBackupFilesDir.
                    val parentFile = File(options.context.noBackupFilesDir, name)
                    DatabaseHelper(options.context, parentFile.absolutePath, WorkOwner(3), options.state, options.legacy)
                } else {
                    DatabaseHelper(options.context, options.name, WorkOwner(3), options.state, options.legacy)
                }
                // Write-ahead logging is set on the helper after it is created, from
                // options.writeAheadLogging.
                supportSQLiteOpenHelper.setWriteAheadLoggingEnabled(options.writeAheadLogging)
                return supportSQLiteOpenHelper
            }
            11 -> return FullscreenPreview.createBrowserViewModelFactory((target as FullscreenPreview))
            12 -> {
                // Maps the kind's ordinal to its index; unknown kinds fail
                return when ((target as SourceHolder).kind().ordinal) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            13 -> return obtainRatingRequestManager((target as Scope))
            14 -> {
                val connection = target as Http2Session
                try {
                    connection.writer.ping(2, 0, false)
                } catch (e: IOException) {
                    // A failed write closes the connection with a protocol error
                    connection.close(Http2ErrorCode.PROTOCOL_ERROR, Http2ErrorCode.PROTOCOL_ERROR, e)
                }
                // Returns Unit whether the ping was written or the connection was closed.
                return Unit
            }
            15 -> return HttpClientProvider.createHttpClient((target as HttpClientProvider))
            16 -> {
                val cacheConfigBuilder = CacheConfigBuilder(15, false)
                val context = (target as CookieAction).context as Context
                // The memory factor defaults to 0.2 and drops to 0.15 on low-RAM devices; any
                // exception in the lookup, including a null manager hitting !!, is swallowed and
                // leaves 0.2.
                var d = 0.2
                try {
                    val activityManager: ActivityManager? = context.getSystemService(ActivityManager::class.java)
                    if (activityManager!!.isLowRamDevice) {
                        d = 0.15
                    }
                } catch (e: Exception) {
                }
                cacheConfigBuilder.setMemoryFactor(d, context)
                return cacheConfigBuilder.build()
            }
            17 -> return (target as CoroutineContextOwner).coroutineContext.findJob()
            18 -> {
                val wrapper2 = target as Wrapper2
                // Looks up the input method service through the view's context by its string name.
                return (wrapper2.view as View).context.getSystemService("input_method") as InputMethodManager
            }
            19 -> {
                // Cancels only when a subscription is present, and returns Unit either way.
                val cancelable = (target as CancelHolder).subscription as Cancelable?
                if (cancelable != null) {
                    Subscriptions.cancel(cancelable)
                }
                return Unit
            }
            20 -> {
                return (target as ComposeSheetContent).sheetState().expandedValue
            }
            21 -> return BaseInputConnection((target as InputHolder).view, false)
            22 -> return LocationsByNameBottomSheet.scrollListenerFor(target as LocationsByNameBottomSheet)
            23 -> {
                val layout = target as ItemLayout
                // Returns null when the first range is no larger than the last; for example, sizes
                // 5 and 3 with an offset of 2 give 7.0f.
                return if (layout.firstRange.size <= layout.lastRange.size) null else {
                    // The value is only required to be non-null
                    layout.lazyHolder.value as LazyInfo
                    (layout.firstRange.size + layout.offset()).toFloat()
                }
            }
            24 -> return MediaDownloadStateButton.invalidateButton(target as MediaDownloadStateButton)
            25 -> return MediaServiceHandlingScreen.createServiceConnection(target as MediaServiceHandlingScreen)
            26 -> {
                (target as CallbackHolder).callback.invoke()
                return Unit
            }
            // The unwrapped result is cast to ResultValue before it is returned.
            27 -> return unwrap((target as ResultSource).result()) as ResultValue
            28 -> return NativeHpActivity.createUiFlowController((target as NativeHpActivity))
            else -> return ((target as LoaderWrapper).holder.lazy.value as Resolved)
        }
    }
}
