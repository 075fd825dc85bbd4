/*
 * Gathers podcast screen helpers: extension functions for HTML text, tinted icons, larger touch
 * areas and bundle reads, a throttled click listener, and the dialogs around adding episodes to
 * the playlist and downloading them. The main flow starts in addToPlaylist, which branches on
 * whether SznPodcastModule.loginLD holds a value. Logged-in users get the episode added through
 * the screen's IMediaPlaybackManager, with an optional delayed download. Logged-out users get a
 * login dialog instead. Dialog choices write to PodcastPrefs and MediaPrefs, and login buttons
 * hand a PendingLoginAction to SznPodcastModule.login so the action can resume after login.
 */
package cz.obrirel.podcast.util

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.databinding.ActionLongpressBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.view.LayoutInflater
import cz.obrirel.common.util.CommonUtil
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.util.MediaPrefs
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.util.scroll.IPodcastBrowserProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PodcastUtil {

    /**
     * Parses html in compact mode with paragraph line breaks, then swaps every URLSpan for a
     * ClickableSpan over the same range. Each ClickableSpan sends the span's url to the
     * IPodcastBrowserProvider held by SznPodcastModule; if no provider is set, tapping a link does
     * nothing. A null html clears the text.
     */
    fun TextView.setHtml(html: String?) {
        if (html != null) {
            val sequence = Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or Html.FROM_HTML_MODE_COMPACT)
            // Copied into a SpannableString because setSpan and removeSpan need a Spannable, while
            // Html.fromHtml is declared to return only a Spanned.
            val strBuilder = SpannableString(sequence)
            val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
            for (span in urls) {
                val start = strBuilder.getSpanStart(span)
                val end = strBuilder.getSpanEnd(span)
                val clickableSpan = object:ClickableSpan() {

                    override fun onClick(widget: View) {
                        val browserProvider = SznPodcastModule.browserProvider.get() as IPodcastBrowserProvider?
                        if (browserProvider != null) {
                            browserProvider.onOpenBottomSheetBrowserTab(span.url)
                        }
                    }
                }
                strBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Removing the URLSpan leaves the replacement as the only clickable span on that
                // range, so a tap goes to the browser provider and not to the default URL
                // handling.
                strBuilder.removeSpan(span)
            }
            this.text = strBuilder
            // Without LinkMovementMethod the TextView does not route taps to ClickableSpans, so
            // the links would render but not respond.
            this.movementMethod = LinkMovementMethod.getInstance()
        } else this.text = null

    }

    /**
     * Action to be resumed after login, passed to [SznPodcastModule.login]
     */
    enum class PendingLoginAction {
        /**
         * getPodcastLoginAction turns a stored int into an entry by its list position, so
         * reordering or inserting entries changes which action a stored int means.
         */
        LIKE_ACTION,
        SAVE_ACTION,
        SUBSCRIBE_ACTION,
        PLAYLIST_PLAYER_ACTION,
        DOWNLOAD_EPISODE_ACTION,
        PLAYLIST_ACTION,
        PLAYLIST_EPISODE_ACTION,
        PLAYLIST_DOWNLOAD_EPISODE_ACTION,
        NO_ACTION

    }

    /**
     * Click listener which ignores clicks coming within 500 ms of the previous accepted one
     */
    class DelayedClickListener(
            private val action: () -> Unit
    ) : View.OnClickListener {

        /**
         * Starts at construction time, so a click within 500 ms of creating the listener is also
         * ignored.
         */
        var lastDwnClick = System.currentTimeMillis()
        override fun onClick(v: View?) {
            // Example: with the last accepted click at t=1000 ms, a click at t=1400 gives 1000 >
            // 900, so it is dropped and lastDwnClick stays 1000; a click at t=1600 passes and
            // resets it.
            if (lastDwnClick > System.currentTimeMillis() - 500) return
            lastDwnClick = System.currentTimeMillis()
            action()
        }
    }

    fun ImageView.setImageDrawableResourceTinted(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. If no drawable is returned, the image is
        // cleared.
        this.setImageDrawable(context.getDrawable(drawableRes)?.mutate()?.apply {
            setTint(context.getColor(colorRes))
        })
    }

    /**
     * Expand a touch area of[this] view by [extraPadding] in all directions within its parent ViewGroup
     */
    fun View.expandTouchArea(parent:ViewGroup, extraPadding:Int){
        // Posted so the bounds are read after layout; before layout the hit rect is still
        // zero-sized.
        parent.post {
            val bounds = Rect()
            // getHitRect gives the rect in the parent's coordinates, which is what TouchDelegate
            // expects. With extraPadding 8, a rect of (10,10)-(50,50) becomes (2,2)-(58,58).
            getHitRect(bounds)
            bounds.top -= extraPadding
            bounds.left -= extraPadding
            bounds.bottom += extraPadding
            bounds.right += extraPadding
            // A ViewGroup holds a single touchDelegate, so calling this for a second child of the
            // same parent replaces the first expansion.
            parent.touchDelegate = TouchDelegate(bounds, this)
        }
    }

    /**
     * Reads the model stored under "model"
     */
    fun <T : Parcelable> Bundle.getPodcastModel() : T? {
        // T comes from the call site; nothing here checks the stored object's class before
        // returning it as T.
        return this.getParcelable<T>("model")
    }

    /**
     * Reads the pending login action stored under "action", null if it is missing or out of range
     */
    /**
     * Opens the long-press sheet of an episode (download, show, cancel) below [view]'s window and
     * returns its content, so the caller wires the show action. Download adds the episode to the
     * playlist and downloads it; cancel closes the sheet.
     */
    fun showLongpressActionSheet(view: View, item: PodcastEpisodeModel, screen: IMediaServiceHandlingScreen, overrideStatHitSource: String?): View {
        // The sheet is built anew on each call. Only cancel and download get listeners here, and
        // the returned root lets the caller find and wire the other buttons in the inflated
        // layout.
        val binding = ActionLongpressBinding.inflate(LayoutInflater.from(view.context))
        val dialog = BottomSheetDialog(view.context)
        dialog.setContentView(binding.root)
        binding.longpressCancel.setOnClickListener { dialog.dismiss() }
        binding.longpressDownload.setOnClickListener {
            // Download goes through addToPlaylist, so login state, auto-download settings and the
            // selector dialog all apply; the sheet closes right after, whatever that call decides.
            addToPlaylist(screen, item, overrideStatHitSource = overrideStatHitSource)
            dialog.dismiss()
        }
        dialog.show()
        return binding.root
    }

    /**
     * Int.MIN_VALUE marks a missing key. Otherwise the stored int is used as a position in
     * entries: for example, 2 gives SUBSCRIBE_ACTION, while 9 or -3 give null.
     */
    fun Bundle.getPodcastLoginAction() = if (this.getInt("action", Integer.MIN_VALUE) == Integer.MIN_VALUE) null
        else PendingLoginAction.entries.getOrNull( this.getInt("action", -1))

    /**
     * Does nothing for a null model. Logged-in state is read from SznPodcastModule.loginLD having
     * a value. The defaults are download enabled, 1000 ms before a download starts, and no forced
     * download.
     */
    fun addToPlaylist(mediaScreen: IMediaServiceHandlingScreen, model: IBaseMediaModel?, overrideAutoDownload:Boolean = false, overrideStatHitSource: String? = null, isDownloadEnabled:Boolean = true, overridePlaylistAction:PendingLoginAction? = null, downloadDelayMs:Long = 1000, loginDialogConfirmCB:(()->Unit)? = null) {
        if (model != null) {
            val act = mediaScreen.mediaBindingActivity
            if (SznPodcastModule.loginLD.value != null) {
                // A missing playback manager ends the call silently, before any pref is touched.
                val mediaManager = mediaScreen.mediaPlaybackManager ?: return
                val prefs = PodcastPrefs.getInstance(act)
                val allowAutoDownload = prefs.isAutoDownload
                //disable homepage banners
                prefs.disableHomepagePlaylistBanner()
                prefs.disableHomepageSharePodcastsBanner()
                //check if we already have item in playlist and only continue with auto download if it's enabled
                if (mediaManager.userPlaylist.firstOrNull { it.mediaId == model.mediaId } != null) {
                    if (model is IDownloadableMediaModel && isDownloadEnabled && (allowAutoDownload
                                    || overrideAutoDownload)) {

                        // Each launch uses a fresh scope on the main dispatcher; nothing here
                        // keeps or cancels it.
                        CoroutineScope(Dispatchers.Main).launch {
                            // Example: with overrideAutoDownload false and downloadDelayMs 1000,
                            // the download waits one second; with the override true, it starts at
                            // once even when the auto-download pref is off.
                            if(!overrideAutoDownload && downloadDelayMs > 0) { //no delay when download is forced
                                delay(downloadDelayMs)
                            }
                            mediaManager.downloadMedia(model)
                        }
                    }
                    return
                }

                val showSelector = prefs.isPlaylistDownloadSelectorShown
                if (showSelector && model is IDownloadableMediaModel){
                    PodcastUtil.dialogLoggedInFirstDownload(mediaScreen, model)
                }
                // When the selector is shown for a downloadable model, this call stops without
                // adding the episode. With overrideAutoDownload true, it goes on and adds the
                // episode while the dialog is still open.
                if (showSelector && model is IDownloadableMediaModel && !overrideAutoDownload) return

                mediaManager.addToPlaylist(model)

                // The same download rule as for an episode already in the playlist, applied after
                // adding it.
                if (model is IDownloadableMediaModel && isDownloadEnabled && (allowAutoDownload || overrideAutoDownload)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        if(!overrideAutoDownload && downloadDelayMs > 0){ //no delay when download is forced
                            delay(downloadDelayMs)
                        }
                        mediaManager.downloadMedia(model)
                    }
                }
            } else {
                // Logged-out users get the login dialog only for downloadable models; other models
                // are ignored.
                if (model is IDownloadableMediaModel) {
                    val mediaManager = mediaScreen.mediaPlaybackManager ?: return
                    PodcastUtil.dialogLoggedOutAddToPlaylistAndDownload(act, mediaManager, model, overrideStatHitSource, overridePlaylistAction, loginDialogConfirmCB)
                }
            }
        }
    }
    /** add episode to playlist and initialize download right away, showing dialog for offline users
     * @param act activity to be torn down if dialog is canceled
     * @param mediaManager layer which takes care of downloads
     * @param downloadModel model to be eventualy added into playlist and download stared
     * **/
    private fun dialogLoggedOutAddToPlaylistAndDownload(act: Activity, mediaManager: IMediaPlaybackManager, downloadModel: IDownloadableMediaModel, overrideStatHitSource: String? = null, overridePlaylistAction:PendingLoginAction? = null, loginDialogConfirmCB:(()->Unit)? = null){
        val view = View.inflate(act, R.layout.playlist_add_dialog, null)
        val dialog: AlertDialog = AlertDialog.Builder(act, R.style.RoundedCornersDialog).setView(view).create()
        val login = view.findViewById<TextView>(R.id.login)
        val download = view.findViewById<TextView>(R.id.download)
        val cancelButton = view.findViewById<TextView>(R.id.cancel)

        login.setOnClickListener {
            //hit podcast_login_dialog_confirm
            PodcastStatUtil.hitPodcastsLoginDialogConfirm(overrideStatHitSource
                    ?: "", downloadModel)

            // Only an activity implementing IPodcastAuthProvider gets the callback, the login call
            // and a dismissed dialog; any other activity is finished without a login call.
            // PLAYLIST_ACTION is the resume action unless overridePlaylistAction is given.
            if (act is IPodcastAuthProvider) {
                loginDialogConfirmCB?.invoke()
                SznPodcastModule.login(overridePlaylistAction ?: PendingLoginAction.PLAYLIST_ACTION, downloadModel)
                dialog.dismiss()
            } else {
                it.getActivity()?.finish()
            }
        }
        cancelButton.setOnClickListener {
            //hit podcast_login_dialog_back
            PodcastStatUtil.hitPodcastsLoginDialogBack(overrideStatHitSource
                    ?: "", downloadModel)
            dialog.dismiss()
        }
        download.setOnClickListener {
            // Starts the download only; the episode is not added to the playlist.
            mediaManager.downloadMedia(downloadModel)
            dialog.dismiss()
        }
        // The cancel listener runs on back press or an outside tap, not on dismiss(), so the
        // cancel button and a cancel each send their own stat hit.
        dialog.setOnCancelListener {
            //hit podcast_login_dialog_cancel
            PodcastStatUtil.hitPodcastsLoginDialogCancel(overrideStatHitSource
                    ?: "", downloadModel)
        }
        //hit podcast_login_dialog_show
        PodcastStatUtil.hitPodcastsLoginDialogShow(overrideStatHitSource ?: "", downloadModel)
        dialog.show()
    }
    /**
     * Same dialog pattern without stat hits. Login resumes DOWNLOAD_EPISODE_ACTION, and only when
     * the view's activity implements IPodcastAuthProvider; otherwise the login button does nothing
     * and the dialog stays open.
     */
    private fun dialogLoggedOutDownload(act: Activity, mediaManager: IMediaPlaybackManager, downloadModel: IDownloadableMediaModel, overrideStatHitSource: String? = null){
        val view = View.inflate(act, R.layout.download_dialog, null)
        val dialog: AlertDialog = AlertDialog.Builder(act, R.style.RoundedCornersDialog).setView(view).create()
        val login = view.findViewById<TextView>(R.id.login)
        val download = view.findViewById<TextView>(R.id.download)
        val cancelButton = view.findViewById<TextView>(R.id.cancel)
        login.setOnClickListener {
            if(it.getActivity() is IPodcastAuthProvider) {
                SznPodcastModule.login(PendingLoginAction.DOWNLOAD_EPISODE_ACTION, downloadModel)
                dialog.dismiss()
            }
        }
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        download.setOnClickListener {
            mediaManager.downloadMedia(downloadModel)
            dialog.dismiss()
        }
        dialog.setOnCancelListener { }
        dialog.show()
    }
    /**
     * Lets a logged-in user choose a download mode. Each choice stores playlist_download, sets the
     * wifi-only flag in both MediaPrefs and the playback manager, and then runs action.
     */
    fun dialogLoggedInFirstDownload(handlingScreen: IMediaServiceHandlingScreen, downloadModel:IDownloadableMediaModel?) {
        val activity = handlingScreen.mediaBindingActivity
        val prefs = PodcastPrefs.getInstance(activity)

        val view = View.inflate(activity, R.layout.playlist_download_dialog, null)
        // Calls addToPlaylist with overrideAutoDownload false, so whether a download starts
        // depends on the auto-download pref and the default one-second delay; the returned model
        // is not used.
        val action = {
            if (downloadModel != null) {
                PodcastUtil.addToPlaylist(handlingScreen, downloadModel, false)
                downloadModel
            } else null
        }
        val dialog: AlertDialog = AlertDialog.Builder(activity, R.style.RoundedCornersDialog).setView(view).create()
        val never = view.findViewById<TextView>(R.id.playlist_download_never)
        val alwaysDownload = view.findViewById<TextView>(R.id.playlist_download_always)
        val wifiOnlyDownload = view.findViewById<TextView>(R.id.playlist_download_wifi)
        alwaysDownload.setOnClickListener {
            PodcastStatUtil.hitPodcastsDownloadDataDialogAnytime()
            prefs.put("playlist_download", true)
            MediaPrefs.getInstance(activity).saveWifiOnlyDownload(false)
            handlingScreen.mediaPlaybackManager?.setDownloadOnWifiOnly(false, false)
            action()

            dialog.dismiss()
        }
        wifiOnlyDownload.setOnClickListener {
            PodcastStatUtil.hitPodcastsDownloadDataDialogWifiOnly()
            prefs.put("playlist_download", true)
            MediaPrefs.getInstance(activity).saveWifiOnlyDownload(true)
            handlingScreen.mediaPlaybackManager?.setDownloadOnWifiOnly(true, false)
            action()
            dialog.dismiss()
        }
        never.setOnClickListener {
            PodcastStatUtil.hitPodcastsDownloadDataDialogNever()
            prefs.put("playlist_download", false)
            // Never also clears the wifi-only limit; it differs from always only in storing false
            // for playlist_download.
            MediaPrefs.getInstance(activity).saveWifiOnlyDownload(false)
            handlingScreen.mediaPlaybackManager?.setDownloadOnWifiOnly(false, false)
            action()
            dialog.dismiss()
        }

        dialog.show()
        dialog.setOnCancelListener {
            prefs.put("playlist_download_selector_shown", true)
        }
        // Set to false right after showing; only cancelling the dialog sets it back to true, while
        // the three buttons leave it false.
        prefs.put("playlist_download_selector_shown", false)
    }

    /**
     * Login dialog shown when a logged out user wants to like [model]
     * Confirming runs the login for [PendingLoginAction.LIKE_ACTION] and finishes [act] if it does not implement [IPodcastAuthProvider]
     *
     * @param overrideStatHitSource overrides source of the stat hit events
     */
    fun dialogLoggedOutLike(act: Activity, model: IBaseMediaModel, overrideStatHitSource: String? = null, loginDialogConfirmCB: (() -> Unit)? = null){
        //skip when activity is finishing or destroyed
        if (act.isFinishing || act.isDestroyed) return
        //prepare view
        val view = View.inflate(act, R.layout.login_dialog, null)
        //prepare dialog
        val dialog = AlertDialog.Builder(act, R.style.RoundedCornersDialog).setView(view).create()
        val cancelButton = view.findViewById<TextView>(R.id.close)
        cancelButton.setOnClickListener {
            //hit podcast_login_dialog_back
            PodcastStatUtil.hitPodcastsLoginDialogBack(overrideStatHitSource ?: "", model)
            dialog.dismiss()
        }
        //assign the correct string
        val likeText = view.findViewById<TextView>(R.id.login_title)
        // The shared login layout gets its title set to the like text here.
        likeText.text = act.resources.getString(R.string.login_like_text)

        val login = view.findViewById<TextView>(R.id.login)
        login.setOnClickListener {
            //hit podcast_login_dialog_confirm
            PodcastStatUtil.hitPodcastsLoginDialogConfirm(overrideStatHitSource ?: "", model)

            loginDialogConfirmCB?.invoke()
            // Unlike the playlist dialog, login is requested before the IPodcastAuthProvider
            // check, so it runs even when the activity is then finished.
            SznPodcastModule.login(PodcastUtil.PendingLoginAction.LIKE_ACTION, model)
            if (act is IPodcastAuthProvider) {
                dialog.dismiss()
            } else {
                act.finish()
            }
        }
        // As in the playlist dialog, a back press or outside tap counts as cancel, while the close
        // button counts as back.
        dialog.setOnCancelListener {
            //hit podcast_login_dialog_cancel
            PodcastStatUtil.hitPodcastsLoginDialogCancel(overrideStatHitSource ?: "", model)
        }
        //hit podcast_login_dialog_show
        PodcastStatUtil.hitPodcastsLoginDialogShow(overrideStatHitSource
                ?: "", model)
        //launch dialog
        dialog.show()
    }

    /** only download model after a one second delay, without adding it to playlist
     * @param mediaScreen to get playback manager from
     * @param model to be download)
     * @see dialogLoggedInFirstDownload
     * **/
    fun downloadMedia(mediaScreen: IMediaServiceHandlingScreen, model: IBaseMediaModel?, overrideStatHitSource: String? = null){
        // A null model, a missing manager or a non-downloadable model ends the call with nothing
        // done.
        if (model != null) {
            val mediaManager = mediaScreen.mediaPlaybackManager ?: return
            if (model is IDownloadableMediaModel) {
                // The wait is fixed at 1000 ms, with no override or skip. The launch runs in a
                // fresh main-dispatcher scope that is not kept.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    mediaManager.downloadMedia(model)
                }
            }
        }
    }
}
