/*
 * Shows the browser's dialogs, popups and speech input on top of an activity that is held through
 * a weak reference. Every entry point first takes the activity and returns quietly if it has been
 * collected. Panel actions go through a PanelViewModel and a flow handler, and both are looked up
 * again on each access instead of being stored. The anonymous-mode popup is kept in the shared
 * activePopup slot, so only one popup shows at a time. Speech input runs through showSTTDialog,
 * then the permission check, then showSTTDialogInternal, then SttDialog, and ends in the openQuery
 * callback.
 */
package cz.obrirel.sbrowser.panels.refaktor.dialog

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH
import android.view.ContextMenu
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.favorites.FavoritesUtils
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterUtils
import cz.obrirel.sbrowser.helper.IntentUtils
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.popup.AnonymousModePopup
import cz.obrirel.sbrowser.popup.ArrowPopup
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback
import cz.obrirel.sbrowser.runtimepermissions.delegates.RecordAudioPermissionDelegate
import cz.obrirel.sbrowser.stt.SttDialog
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Adds concrete browser behaviour to LightDialogFacade and reads the activity, popup slot and
 * config from it.
 */
class BrowserDialogFacade : LightDialogFacade {

    /**
     * Holds the last speech dialog that opened without throwing. Nothing in this class clears it.
     */
    var sttDialog: SttDialog? = null

    constructor(activity: FragmentActivity): super(activity)

    /**
     * Reads the live height from MainActivity's hiding handler. It falls back to 0 when the
     * activity is gone, is not a MainActivity, or any link in the chain is null.
     */
    override val addressBarHeight: Int
        get() {
            val mainActivity = activityWeakReference.get() as? MainActivity
            return mainActivity?.flowHandler?.navigationProvider?.hidingHandler?.touchInterceptorCurrentABHeight ?: 0
        }

    override val bottomBarHeight: Int
        get() {
            val mainActivity = activityWeakReference.get() as? MainActivity
            return mainActivity?.flowHandler?.navigationProvider?.hidingHandler?.touchInterceptorCurrentBBHeight ?: 0
        }

    /**
     * Dismisses the popup only when it is the anonymous-mode type, so other popups stay open.
     */
    fun hideAnonymousModePopup() {
        if (
                activePopup.value != null &&
                activePopup.value?.isPopupType(ArrowPopup.PopupType.ANONYMOUS_MODE) == true
        ) {
            activePopup.value?.dismiss()
        }
    }

    /**
     * Passes the change to the open popup so it can adapt; does nothing when no popup is open.
     */
    fun onConfigurationChanged() {
        activePopup.value?.onConfigurationChanged()
    }

    fun showAnonymousModePopup(anchor: View) {
        // Any open popup blocks this one, which keeps the slot to a single popup.
        if (activePopup.value != null) {
            return
        }
        // The trailing lambda empties the slot so a later call can show a popup again, and sets
        // the tutorial flag in config to true.
        _activePopup.value = AnonymousModePopup.show(
                anchor,
                getPopUpHeight(anchor.context),
                isTablet()
        ) {
            _activePopup.value = null
            config.setShowAnonymousModeTutorial(true)
        }
    }

    fun showPanelCountWarningDialog(currentPanelsCount: Int) {
        val activity = activityWeakReference.get() ?: return

        // show-count is read before setPanelCountWarningShown runs in the click handler, so it
        // logs the value from before this dialog.
        Analytics.logEvent(
                AnalyticsEvent.EVENT_TOO_MANY_TABS_SHOW
                        .addParam("tabs-count", currentPanelsCount)
                        .addParam("show-count", config.panelCountWarningShown)
        )

        // Puts the count in place of a literal "%s"; a count of 25 puts "25" in the title.
        val title = activity.getString(R.string.web_browser_too_many_open_panels_title)
                .replace("%s", currentPanelsCount.toString())
        // Item meaning depends on the array. Index 0 closes all but the current panel and 1 closes
        // all but the latest. Index 2 ignores on tablet but opens the panel list on phone, where 3
        // ignores.
        val options = if (isTablet()) R.array.panel_delete_item_options_tablet else R.array.panel_delete_item_options
        val builder = MaterialAlertDialogBuilder(activity, 0).setTitle(title)
        builder.setItems(options) { _, which ->
            if (which < 2) {
                ProgressDialogFragment.showImmediately(activity.supportFragmentManager)
            }
            when (which) {
                0 -> {
                    panelViewModel?.closePanelsExcludingCurrent()
                    Analytics.logEvent(AnalyticsEvent.EVENT_TOO_MANY_TABS_CLOSE_ALL.addParam("closedTabs-count", currentPanelsCount))
                }
                1 -> {
                    panelViewModel?.closePanelsExcludingLatest()
                    Analytics.logEvent(AnalyticsEvent.EVENT_TOO_MANY_TABS_CLOSE_OLDER_THAN.addParam("closedTabs-count", currentPanelsCount))
                }
                2 -> {
                    if (isTablet()) {
                        Analytics.logEvent(AnalyticsEvent.EVENT_TOO_MANY_TABS_IGNORE)
                        // Returning from the lambda here skips setPanelCountWarningShown, so this
                        // tablet choice is not recorded as shown.
                        return@setItems
                    }
                    flowHandler?.openPanels()
                    Analytics.logEvent(AnalyticsEvent.EVENT_TOO_MANY_TABS_CLOSE_CHOICE)
                }
                3 -> Analytics.logEvent(AnalyticsEvent.EVENT_TOO_MANY_TABS_IGNORE)
            }
            // Reached for every index except tablet index 2.
            config.setPanelCountWarningShown()
            if (which < 2) {
                ProgressDialogFragment.hideWithAllowingStateLoss(activity.supportFragmentManager)
            }
        }
        // dialog cancelable flag
        builder.setCancelable(false)
        // Cancelable is off, so back press and outside taps do not close it; only an item click
        // ends the dialog.
        builder.show()
    }

    /**
     * Logs the click and asks for audio permission first. The default openQuery opens the
     * recognized text in a new panel. A plain denial does nothing, and a permanent denial offers
     * the settings dialog.
     */
    fun showSTTDialog(
            source: String,
            openQuery: (activity: FragmentActivity, query: String?) -> Boolean = { activity, query ->
                openQueryInNewPanel(activity, query)
            }
    ) {
        val activity = activityWeakReference.get() ?: return
        Analytics.logEvent(AnalyticsEvent.STT_ICON_CLICK
                .addParam("source", source)
        )
        RecordAudioPermissionDelegate().doWithNeededPermission(activity, object : IRuntimePermissionCallback {
            override fun show() {}
            override fun doOnAllowed(permissions: List<String>, alreadyAllowed: Boolean) {
                showSTTDialogInternal(source, openQuery)
            }
            override fun doOnDenied(isDeniedForever: Boolean) {
                if (isDeniedForever) {
                    showRecordAudioDeniedForeverDialog()
                }
            }
        })
    }

    /**
     * The only button opens this app's system settings, since a permanent denial cannot be asked
     * again in place.
     */
    private fun showRecordAudioDeniedForeverDialog() {
        val activity = activityWeakReference.get() ?: return
        val builder = MaterialAlertDialogBuilder(activity, 0)
        builder.setMessage(R.string.permission_record_audio_rational)
        builder.setPositiveButton(R.string.settings) { _, _ ->
            activity.startActivity(IntentUtils.generateOpenApplicationSettingsIntent(activity))
        }.show()
    }

    private fun showSTTDialogInternal(
            source: String,
            openQuery: (activity: FragmentActivity, query: String?) -> Boolean
    ) {
        val activity = activityWeakReference.get() ?: return
        // An IllegalStateException while building or showing the dialog gets the same toast as
        // missing voice support.
        try {
            if (isVoiceAvailable(activity)) {
                // The recognized query goes to openQuery, and its Boolean result is handed back to
                // SttDialog.
                val sttDialog = SttDialog(activity) { query -> openQuery(activity, query) }
                sttDialog.show()
                // Stored only after show returned without throwing.
                this.sttDialog = sttDialog
            } else {
                Toast.makeText(activity, R.string.speed_dial_stt_not_available_msg, Toast.LENGTH_SHORT).show()
            }
        } catch (ex: IllegalStateException) {
            Toast.makeText(activity, R.string.speed_dial_stt_not_available_msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns without showing anything when the activity, view model, current panel, its URL or
     * its title is missing. Each lookup picks the wording of its item: save versus saved for
     * read-later, add versus added for bookmarks.
     */
    fun showSaveToFavoriteOrReadLaterDialog(
            menu: ContextMenu?,
            v: View?,
            menuInfo: ContextMenu.ContextMenuInfo?,
            readLaterAction: (readLaterItem: ReadLaterItem?) -> Unit,
            favoriteAction: (favorite: Favorite?) -> Unit
    ) {
        val activity = activityWeakReference.get() ?: return
        val panelViewModel = panelViewModel ?: return
        val panel = panelViewModel.panelStateNotifier.currentPanel?.value ?: return
        val url = panel.urlOrNull ?: return
        val title = panel.title ?: return
        val user = UserProvider.getUserProvider(activity)
        val readLaterItem = ReadLaterUtils.find(url)
        // The favorite match uses URL, title and current user id; the id is null when there is no
        // current user.
        val favorite = FavoritesUtils.find(url, title, user.currentUser?.userId)
        val spl = if (readLaterItem == null) {
            activity.getString(R.string.web_browser_save_later_message)
        } else {
            activity.getString(R.string.web_browser_saved_later_message)
        }
        val bmk = if (favorite == null) {
            activity.getString(R.string.web_browser_add_bookmark_message)
        } else {
            activity.getString(R.string.web_browser_added_bookmark_message)
        }
        val builder = MaterialAlertDialogBuilder(activity, 0)
        // Each action receives the item that was found, or null when none exists. Indices other
        // than 0 and 1 do nothing.
        builder.setItems(arrayOf<CharSequence>(spl, bmk)) { _, i ->
            if (i == 0) {
                readLaterAction(readLaterItem)
                Analytics.logEvent(AnalyticsEvent.READLATER_MENU_CLICK_READLATER)
                Analytics.logEvent(AnalyticsEvent.READLATER_PANEL_SHOW.addParam("source", "menu"))
            }
            if (i == 1) {
                favoriteAction(favorite)
                Analytics.logEvent(AnalyticsEvent.FAVORITES_MENU_CLICK_FAVORITES)
                Analytics.logEvent(AnalyticsEvent.FAVORITES_PANEL_SHOW.addParam("source", "menu"))
            }
        }
        // dialog cancelable flag
        builder.setCancelable(true)
        builder.show()
        // Logged once the dialog is shown, whatever the user later picks.
        Analytics.logEvent(AnalyticsEvent.EVENT_FAVORITES_OR_RL_ICON_CLICK)
    }

    /**
     * Same shape as the audio case: one button that opens app settings.
     */
    fun showWriteExternalStorageDeniedForeverDialog() {
        val activity = activityWeakReference.get() ?: return
        val builder = MaterialAlertDialogBuilder(activity, 0)
        builder.setMessage(R.string.permission_write_external_storage_never_try_again)
        builder.setPositiveButton(R.string.settings) { _, _ ->
            activity.startActivity(IntentUtils.generateOpenApplicationSettingsIntent(activity))
        }.show()
    }

    private val flowHandler: IPanelFlowHandler?
        get() {
            // Looks the fragment up by tag on each access. The result is null when the activity is
            // gone or no PanelFragment sits under the tag.
            val fragment = (activityWeakReference.get() as FragmentActivity?)?.supportFragmentManager?.findFragmentByTag(
                    PanelFragment.PANEL_FRAGMENT_TAG
            ) as? PanelFragment
            return fragment?.flowHandler
        }

    private val panelViewModel: PanelViewModel?
        get() {
            val activity = activityWeakReference.get() ?: return null
            // Obtained again on each access and never cached.
            return PanelViewModel.obtain(activity)
        }

    private fun isVoiceAvailable(activity: FragmentActivity): Boolean {
        val packageManager = activity.packageManager
        // True when at least one installed activity answers ACTION_RECOGNIZE_SPEECH.
        return packageManager.queryIntentActivities(Intent(ACTION_RECOGNIZE_SPEECH), 0).size != 0
    }

    /**
     * A null query becomes an empty string. The method always returns true.
     */
    private fun openQueryInNewPanel(activity: FragmentActivity, query: String?): Boolean {
        PanelFragment.openFragment(
                activity,
                intent = IBrowserIntentHandler.createLoadUrlOrQueryInNewPanelIntent(
                        activity,
                        query ?: ""
                )
        )
        return true
    }

    companion object {

        /**
         * Needs only a Context, so callers can use it without a facade instance. Keep open just
         * dismisses. Close dismisses, runs action and then logs. The show event is logged right
         * after show.
         */
        fun showDeletePanelsDialog(context: Context, action: () -> Unit) {
            val builder = MaterialAlertDialogBuilder(context, 0)
            builder.setTitle(R.string.websites_close_panels_title)
            // dialog cancelable flag
            builder.setCancelable(true)
            builder.setMessage(R.string.websites_close_panels_message)
            builder.setNeutralButton(R.string.websites_keep_open) { dialog, _ ->
                dialog.dismiss()
                Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_DELETE_ALL_CANCEL)
            }
            builder.setPositiveButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
                action.invoke()
                Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_PANEL_ALL_CLOSE)
            }.show()
            Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_DELETE_ALL_DIALOG_SHOW)
        }
    }
}
