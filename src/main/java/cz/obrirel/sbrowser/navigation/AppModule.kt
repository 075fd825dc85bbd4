/*
 * Describes each top-level module of the app as a fixed set of data: the fragment tag it runs
 * under, a short id, an analytics source string, its top and bottom menu entries, and whether
 * landscape is allowed. The companion looks up a module by tag or id with a linear scan over the
 * constants.
 */
package cz.obrirel.sbrowser.navigation

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment

/**
 * The menu lists default to empty and isLandscapeSupported defaults to false, so a constant that
 * omits them gets no menu entries and the flag stays false.
 */
enum class AppModule(
        val tag: String,
        val id: String,
        val analyticSource: String,
        val appModuleMenuItems: List<MenuItem> = emptyList(),
        val appModuleBottomMenuItems: List<MenuItem> = emptyList(),
        val isLandscapeSupported: Boolean = false) {

    HP(NativeHpFragment.TAG, "nhp", "nativeHP", listOf(
            MenuItem("new_panel", R.drawable.ic_3_menu_add_tab, titleResId = R.string.menu_new_panel),
            MenuItem("new_anonymous_panel", R.drawable.ic_3_menu_add_tab_anonym, titleResId = R.string.menu_anonymous_panel, divider = true),
            MenuItem("read_later", R.drawable.ic_3_menu_bookmark, titleResId = R.string.read_later),
            MenuItem("favorites", R.drawable.selector_menu_favourites, titleResId = R.string.favorites),
            MenuItem("history", R.drawable.ic_3_menu_history, titleResId = R.string.history),
            MenuItem("games", R.drawable.ic_3_menu_games, titleResId = R.string.menu_games, divider = true),
            MenuItem("settings", R.drawable.ic_3_menu_settings, titleResId =R.string.settings)
    )),

    /**
     * The tag is a plain string literal. It must stay identical to the literal listed in
     * INavigationManager.isModuleComponent, or the two checks will disagree about this module.
     */
    EMAIL("EmailClientFragment.TAG", "email", "nativeEmail", isLandscapeSupported = true),


    /**
     * This is the only constant with bottom menu items. The two save entries give a
     * secondaryTitleResId, which MenuItem.getTitleResId(true) returns in place of the main title.
     */
    BROWSER(PanelFragment.PANEL_FRAGMENT_TAG,
            "browser",
            "browser",
            listOf(
                    MenuItem("old_webview", R.drawable.selector_menu_favourites, titleResId = R.string.menu_update_webview),
                    MenuItem("new_panel", R.drawable.ic_3_menu_add_tab, titleResId = R.string.menu_new_panel),
                    MenuItem("new_anonymous_panel", R.drawable.ic_3_menu_add_tab_anonym, titleResId = R.string.menu_anonymous_panel, divider = true),
                    MenuItem("read_later", R.drawable.ic_3_menu_bookmark, titleResId = R.string.read_later),
                    MenuItem("favorites", R.drawable.selector_menu_favourites, titleResId = R.string.favorites),
                    MenuItem("history", R.drawable.ic_3_menu_history, titleResId = R.string.history, divider = true),
                    MenuItem("games", R.drawable.ic_3_menu_games, titleResId = R.string.menu_games, divider = true),
                    MenuItem("settings", R.drawable.ic_3_menu_settings, titleResId =R.string.settings)
            ),
            listOf(
                    MenuItem("read_later_save", R.drawable.selector_menu_read_later, titleResId = R.string.web_browser_save_later_message,secondaryTitleResId = R.string.web_browser_saved_later_message),
                    MenuItem("favorites_save", R.drawable.selector_menu_favourites, titleResId = R.string.web_browser_add_bookmark_message,secondaryTitleResId = R.string.web_browser_added_bookmark_message),

                    MenuItem("find_on_page", R.drawable.ic_3_menu_search, titleResId = R.string.menu_find_in_page),
                    MenuItem("share", R.drawable.ic_3_menu_share, titleResId = R.string.menu_share)
            ), isLandscapeSupported = true),

    /**
     * The literal tag must match the string in INavigationManager.isModuleComponent. There are no
     * bottom items, and landscape stays false by default.
     */
    PODCAST("SPodcastFragment", "podcast", "podcasts", listOf(
            MenuItem("games", R.drawable.ic_3_menu_games, titleResId = R.string.menu_games, divider = true),
            MenuItem("settings", R.drawable.ic_3_menu_settings, titleResId =R.string.settings)
    ));

    companion object {
        /**
         * A null tag yields false, because every tag here is non-null.
         */
        fun isAppModule(tag: String?): Boolean = values().any { it.tag == tag }

        /**
         * Returns the first constant whose id matches, or null. For example, "nhp" gives HP and
         * "web" gives null.
         */
        fun parse(id: String) = values().find { it.id == id}
    }


}
