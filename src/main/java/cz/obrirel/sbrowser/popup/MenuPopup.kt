/*
 * Builds the main browser menu again each time it is shown, from the menu item lists of the app
 * module that is currently active. show clears the old rows, then addItemsToContent adds a login
 * or profile header, an optional update row, the module's main items with an optional debug row,
 * and finally a strip of bottom items in a separately inflated layout. Each row's click handler
 * logs an analytics event, then hands off to the main activity's composite flow handler or to the
 * panel fragment's flow handler, and then dismisses the popup.
 */
package cz.obrirel.sbrowser.popup

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.debug.DebugActivity
import cz.obrirel.sbrowser.favorites.FavoritesUtils
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterUtils
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.INavigationManager
import cz.obrirel.sbrowser.navigation.MenuItem
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.popup.base.BaseMenuPopup
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import cz.obrirel.sbrowser.update.UpdateManager
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity as HostActivity
import com.bumptech.glide.request.transition.Transition
import androidx.core.os.bundleOf
import com.bumptech.glide.request.target.CustomTarget

/**
 * The activity is needed for its lifecycle scope, fragment manager and panel view model, and it
 * supplies the flow handlers when it is a MainActivity. The anchor is passed on to BaseMenuPopup.
 */
class MenuPopup(
    private val activity: HostActivity,
    anchor: View,
) : BaseMenuPopup(anchor) {
    /**
     * Read only to decide whether the debug row is added.
     */
    private val config: PersistentConfig = PersistentConfig.getInstance(Application.getAppContext())

    /**
     * Inflated once with no parent and reused on every show. A View can have only one parent, so
     * addBottomItemsToContent detaches it before adding it back.
     */
    private val bottomView = inflater.inflate(R.layout.menu_bottom, null)

    private val bottomViewLayout = bottomView.findViewById<LinearLayout>(R.id.menu_bottom_layout)

    /**
     * Holds the main item rows and, at its end, the bottom strip.
     */
    private val customContentLayout = rootView.findViewById<LinearLayout>(R.id.custom_content_layout)

    /**
     * Drops the rows and the strip left from the previous show first, so showing the menu again
     * never duplicates them. An empty list leaves the strip detached, so no bottom section
     * appears.
     */
    private fun addBottomItemsToContent(type: Int, items: List<MenuItem>) {
        bottomViewLayout.removeAllViews()
        customContentLayout.removeView(bottomView)
        if (items.isEmpty()) {
            return
        }

        // The saved state is read once per build, and each click lambda captures it. A click
        // therefore acts on the state at the time the menu was built.
        val url = notifier.url.value
        val isRead = ReadLaterUtils.find(url) != null
        val favorite = FavoritesUtils.find(url, UserProvider.getUserProvider(context).currentUser?.userId)

        for (item in items) {
            // For example, if the current URL is already in read later, the read_later_save row
            // gets the saved title variant and the saved flag. For any other item id this is
            // false.
            val isSaved = (item.id == "read_later_save" && isRead) || (item.id == "favorites_save" && favorite != null)
            // The internal start page has no content to save, search or share
            if (url == "file:///android_asset/sn_page.html") {
                if (item.id == "read_later_save" || item.id == "favorites_save" || item.id == "find_on_page" || item.id == "share") {
                    continue
                }
            }

            addItem(
                item.getIconResId(type),
                item.getTitleResId(isSaved),
                item.isCheckable,
                item.isChecked,
                isSaved,
                item.divider,
                bottomViewLayout,
            ) {
                // A save item whose page is already saved opens the existing entry: the read later
                // list, or the favorite's edit form. If the page is not saved, it saves the page
                // instead. All other ids go to onActionClick, which also dismisses.
                if (isRead && item.id == "read_later_save") {
                    Analytics.logEvent(AnalyticsEvent.READLATER_PANEL_SHOW.addParam("source", "menu-savedItem"))
                    panelFlowHandler?.openReadLater()
                } else if (item.id == "read_later_save") {
                    panelFlowHandler?.saveToReadLater()
                } else if (favorite != null && item.id == "favorites_save") {
                    Analytics.logEvent(AnalyticsEvent.EVENT_SAVE_FAVORITES_CLICK.addParam("type", "open").addParam("source", "menu"))
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_EDITITEMFORM_SHOW.addParam("source", "menu-savedItem"))
                    panelFlowHandler?.openFavorites(favorite, true)
                } else if (item.id == "favorites_save") {
                    Analytics.logEvent(AnalyticsEvent.EVENT_SAVE_FAVORITES_CLICK.addParam("type", "add").addParam("source", "menu"))
                    Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_ADD.addParam("source", "menu"))
                    panelFlowHandler?.saveToFavorites()
                } else {
                    onActionClick(item)
                }
                dismiss()
            }
        }
        // Attached only after all its rows exist, and only when the list is non-empty.
        customContentLayout.addView(bottomView)
    }

    /**
     * Every item is added as a row except old_webview, which appears only when BrowserSettings
     * reports a deprecated Chromium. The debug row always comes after the module's items.
     */
    private fun addCustomItemsToContent(type: Int, items: List<MenuItem>) {
        for (item in items) {
            if (item.id == "old_webview") {
                if (BrowserSettings.isDeprecatedChromium(context)) {
                    addItem(
                        item.getIconResId(type),
                        item.getTitleResId(),
                        item.isCheckable,
                        item.isChecked,
                        item.divider,
                    ) {
                        onActionClick(item)
                    }
                }
            } else {
                addItem(
                    item.getIconResId(type),
                    item.getTitleResId(),
                    item.isCheckable,
                    item.isChecked,
                    item.divider,
                ) {
                    onActionClick(item)
                }
            }
        }

        if (config.shouldShowDebugInMenu()) {
            addItem(
                R.drawable.ic_3_menu_bug_report,
                R.string.debug_title,
                false,
                false,
                false,
            ) {
                // The debug screen is started from the popup's context, and then the menu closes.
                context.startActivity(DebugActivity.createIntent(context))
                dismiss()
            }
        }
    }

    /**
     * Rows appear in call order: the header, then the update row, then the module items and debug
     * row, then the bottom strip.
     */
    private fun addItemsToContent(type: Int, items: List<MenuItem>, bottomItems: List<MenuItem>) {
        addLogin()

        // Add Update item to menu if needed
        val updateState = UpdateManager.getState(context)
        // The update row is shown only when UpdateManager.getState returns 1 or 2. Any other state
        // adds nothing.
        if (updateState == 1 || updateState == 2) {
            addItem(
                R.drawable.ic_add,
                R.string.menu_update,
                false,
                false,
                false,
            ) {
                // The menu is dismissed before the latest version is requested.
                dismiss()
                UpdateManager.getLatestVersion(context)
            }
        }

        // The container stays hidden while its rows are rebuilt and is made visible again
        // afterwards. The content view is then set to rootView once more.
        customContentLayout.visibility = View.GONE
        // Add items to whatever list is expected
        addCustomItemsToContent(type, items)
        addBottomItemsToContent(type, bottomItems)
        customContentLayout.visibility = View.VISIBLE
        // Set again the whole content view
        contentView = rootView
    }

    /**
     * Default texts and the default avatar are set first, and the profile branch overwrites them.
     * With no profile, or no context, the header shows the login prompt. The premium indicator is
     * visible only when a profile exists and its sbr flag is true.
     */
    private fun addLogin() {
        val profile = context?.let { UserProvider.getUserProvider(it) }?.profile?.value
        val itemView = inflater.inflate(R.layout.menu_login, contentLayout, false)
        val avatar = itemView.findViewById<ImageView>(R.id.menu_login_avatar)
        val premiumIndicator = itemView.findViewById<ImageView>(R.id.menu_premium_indicator)
        val name = itemView.findViewById<TextView>(R.id.menu_login_or_name)
        val email = itemView.findViewById<TextView>(R.id.menu_info_or_email)
        avatar.clipToOutline = true

        avatar.setImageResource(
            R.drawable.ic_3_menu_avatar,
        )
        name.setText(R.string.settings_connect_with_seznam_account)
        email.setText(R.string.synchro_login_title_to_browser)

        if (profile == null) {
            avatar.setImageResource(R.drawable.ic_3_menu_avatar)
            name.setText(R.string.settings_connect_with_seznam_account)
            email.setText(R.string.synchro_login_title_to_browser)
        } else {
            name.text = with(UserProvider) { profile.getUserName(name.context) }
            email.text = profile.email
            loadAvatar(profile.image, avatar)
        }

        premiumIndicator.visibility = if (profile != null && profile.sbr) {
            View.VISIBLE
        } else {
            View.GONE
        }

        itemView.setOnClickListener {
            // Whether a user is logged in is checked at click time, not when the header was built.
            if (UserProvider.getUserProvider(context).isUser) {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_PROFILE)
                flowHandler?.apply {
                    // Both flags are true whenever the current module is not BROWSER, and also
                    // when it is unknown, because null != BROWSER.
                    val isOutsideBrowser = navigationManager?.currentAppComponent?.value != AppModule.BROWSER
                    val isFullNews = navigationManager?.currentAppComponent?.value != AppModule.BROWSER
                    openBrowser(IBrowserIntentHandler.createGoToProfileUrlIntent(context, isOutsideBrowser, isFullNews))
                }
            } else {
                flowHandler?.openLogin("menu_profile", null, "browser")
                logEventWithSource(AnalyticsEvent.EVENT_MENU_LOGIN)
            }
            dismiss()
        }
        // The header is the first row because show clears contentLayout just before calling this.
        contentLayout.addView(itemView)
        showItemDivider(itemView)
    }

    /**
     * Each of these getters is resolved again on every access. They yield null when the activity
     * is not a MainActivity or the panel fragment is not attached, and then the ?. calls they feed
     * do nothing.
     */
    private val flowHandler: CompositeFlowHandler?
        get() = (activity as? MainActivity)?.flowHandler

    private val navigationManager: INavigationManager?
        get() = (activity as? MainActivity)?.navigationManager

    private val notifier: PanelStateNotifier
        get() = PanelViewModel.obtain(activity).panelStateNotifier

    private val panelFragment: PanelFragment?
        get() = activity.supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment

    private val panelFlowHandler: IPanelFlowHandler?
        get() = panelFragment?.flowHandler

    /**
     * Glide loads the image at avatar_size on both axes and crops it to a circle. The request runs
     * in the activity's lifecycle scope, so it is not started if that scope is already cancelled.
     */
    private fun loadAvatar(avatarUrl: String?, avatar: ImageView) {
        val avatarSize = context.resources.getDimensionPixelSize(R.dimen.avatar_size)
        activity.lifecycleScope.launch {
            val request = Glide.with(context)
                .load(avatarUrl)
                .override(avatarSize, avatarSize)
                .error(R.drawable.ic_3_menu_avatar)
                .circleCrop()
            request.into(
                object : CustomTarget<Drawable>() {
                    // Nothing more is needed on clear
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    // Only a successfully loaded drawable replaces the default avatar that
                    // addLogin set.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        avatar.setImageDrawable(resource)
                    }
                }
            )
        }
    }

    /**
     * The source is the current module's analyticSource, and it is null when no module is active.
     */
    private fun logEventWithSource(event: AnalyticsEvent) {
        val source = (navigationManager?.currentAppComponent?.value)?.analyticSource
        Analytics.logEvent(event.addParam("source", source))
    }

    /**
     * Each known id logs its own event and then routes to a flow handler. New panels go through
     * browser intents, and the anonymous variant passes true. Settings receives the current
     * module's id under key_pref_source. find_on_page goes to the panel flow handler. An unknown
     * id only dismisses the menu.
     */
    private fun onActionClick(item: MenuItem) {
        when (item.id) {
            "new_panel" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_OPEN_NEW)

                flowHandler?.apply {
                    openBrowser(IBrowserIntentHandler.createEmptyPanelIntent(context))
                }
            }
            "new_anonymous_panel" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_OPEN_ANONYM)

                flowHandler?.apply {
                    openBrowser(IBrowserIntentHandler.createEmptyPanelIntent(context, true))
                }
            }
            "share" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_SHARE)
                flowHandler?.openShare()
            }
            "history" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_HISTORY)
                flowHandler?.openHistory(false)
            }
            "read_later" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_READ_LATER)
                flowHandler?.openReadLater()
            }
            "favorites" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_FAVORITES)
                flowHandler?.openFavorites()
            }
            "settings" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_SETTINGS)

                val currentModule: AppModule? = navigationManager?.currentAppComponent?.value

                flowHandler?.openSettings(
                    bundleOf(
                        "key_pref_source" to currentModule?.id,
                    ),
                )
            }
            "games" -> {
                logEventWithSource(AnalyticsEvent.MENU_CLICK_GAMES)
                flowHandler?.openGames()
            }
            "find_on_page" -> {
                logEventWithSource(AnalyticsEvent.EVENT_MENU_PAGE_SEARCH)
                panelFlowHandler?.showPageSearch()
            }
        }

        // Close menu
        dismiss()
    }

    /**
     * The base popup is shown first, and then its rows are replaced. If no module is active, both
     * item lists are empty. The menu then holds only the header, plus the update and debug rows
     * when they apply, and no bottom strip.
     */
    override fun show(type: Int) {
        super.show(type)

        // Remove previous items
        contentLayout.removeAllViews()

        val currentModule: AppModule? = navigationManager?.currentAppComponent?.value
        addItemsToContent(type, currentModule?.appModuleMenuItems.orEmpty(), currentModule?.appModuleBottomMenuItems.orEmpty())
    }
}
