/*
 * Builds and screens the intents that start the browser's main activity. Each factory method in
 * the companion targets the one class returned by getIntentActivityClass, sets one of the ACTION_*
 * strings and stores its arguments under the EXTRA_* keys. The handler that reads them must use
 * the same keys. canHandleIntent accepts those actions, the platform search actions and some
 * ACTION_VIEW intents. For those view intents, canHandleActionViewIntent decides case by case,
 * with the rules applied in a fixed order.
 */
package cz.obrirel.sbrowser.panels.refaktor.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.CommonUtil.schemed
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Panel

interface IBrowserIntentHandler {
    /**
     * Takes an intent carrying one of the action strings below and acts on it; the extras it reads
     * are the EXTRA_* keys the companion factories write.
     */
    fun handleIntent(intent: Intent)

    companion object {
        // Returns false for any action other than ACTION_VIEW.
        private fun canHandleActionViewIntent(context: Context, intent: Intent): Boolean {
            if (intent.action != Intent.ACTION_VIEW) {
                return false
            } else if (intent.hasCategory(context.getString(R.string.shortcut_hp_category))) {
                return true
            } else if (intent.hasExtra("login_email")) {
                return true
            } else if (intent.hasExtra("generate_url")) {
                return true
            } else if (isPodcastIntent(intent.data?.toString())) {
                return false
            } else if (intent.data == null) {
                return false
            }
            return true
        }

        private fun getIntentActivityClass(): Class<MainActivity> {
            return MainActivity::class.java
        }

        private fun isPodcastIntent(url: String?): Boolean {
            if (url == null) return false
            // The URL is passed through schemed() before parsing, and a null host leaves domain
            // null, which never matches.
            val host: String? = Uri.parse(url.schemed()).host
            val domain = if ((host?.startsWith("www.") == true)) {
                host.replace("www.", "")
            } else {
                host
            }
            return domain == "podcasts.example"
        }

        const val ACTION_EMPTY_PANEL = "action_empty_panel"
        const val ACTION_LOAD_URL_ON_MAYBE_PANEL = "action_load_url_on_maybe_panel"
        const val ACTION_LOAD_URL_ON_NEW_PANEL = "action_load_url_on_new_panel"
        const val ACTION_LOAD_URL_OR_QUERY = "action_load_url_or_query"
        const val ACTION_LOAD_URL = "action_load_url"
        const val ACTION_SWITCH_PANEL = "action_switch_panel"
        const val ACTION_OPEN_PANEL_MANAGER = "action_open_panel_manager"
        const val ACTION_ADD_MULTIPLE_PANELS = "action_add_multiple_panels"
        const val ACTION_REVIVE_CLOSE_PANEL = "action_revive_close_panel"
        const val ACTION_GOTO_EMAIL_URL = "action_goto_email_url"
        const val ACTION_GOTO_PROFILE_URL = "action_goto_profile_url"

        const val EXTRA_URL = "url"
        const val EXTRA_PANEL_ID = "panel_id"
        const val EXTRA_TAB = "tab_position"
        const val EXTRA_BUNDLE = "bundle"
        const val EXTRA_IN_BACKGROUND = "in_background"
        const val EXTRA_IN_NEW_PANEL = "in_new_panel"
        const val EXTRA_IS_ANONYMOUS = "is_anonymous"
        // Unlike the other keys, this value is camelCase, so any reader must use this constant
        // rather than a guessed snake_case string.
        const val EXTRA_SHOULD_EXIT_WHEN_PRESSED_BACK = "shouldExitWhenPressedBack"
        const val EXTRA_CLOSED_PANEL_ID = "closed_panel_id"
        const val EXTRA_CLOSED_PANEL = "closed_panel"
        const val EXTRA_IS_TYPED = "is_typed"

        @JvmStatic
        fun canHandleIntent(context: Context, intent: Intent): Boolean {
            // The list is built on every call. A null intent action never matches it and also
            // fails the ACTION_VIEW test below, so such an intent is rejected.
            val handleActions = listOf(
                ACTION_LOAD_URL_ON_NEW_PANEL,
                ACTION_LOAD_URL,
                ACTION_EMPTY_PANEL,
                ACTION_LOAD_URL_ON_MAYBE_PANEL,
                ACTION_LOAD_URL_OR_QUERY,
                ACTION_SWITCH_PANEL,
                ACTION_OPEN_PANEL_MANAGER,
                ACTION_ADD_MULTIPLE_PANELS,
                ACTION_REVIVE_CLOSE_PANEL,
                ACTION_GOTO_EMAIL_URL,
                ACTION_GOTO_PROFILE_URL,
                Intent.ACTION_WEB_SEARCH,
                Intent.ACTION_SEARCH
            )
            return handleActions.contains(intent.action) || canHandleActionViewIntent(context, intent)
        }

        @JvmStatic
        fun createAddMultiplePanelsIntent(context: Context, urls: List<String>, isAnonymous: Boolean = false, allBackground: Boolean = false): Intent {
            // The URL list becomes one JSON array string stored under EXTRA_URL inside a nested
            // Bundle, not as a top-level extra. A reader must fetch EXTRA_BUNDLE first and then
            // deserialize it. An empty list yields "[]".
            val bundle = bundleOf(EXTRA_URL to Application.getGson().toJson(urls.toTypedArray(), Array<String>::class.java))

            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_ADD_MULTIPLE_PANELS
                putExtra(EXTRA_BUNDLE, bundle)
                // allBackground applies one flag to every URL in the batch; there is no per-URL
                // choice.
                putExtra(EXTRA_IN_BACKGROUND, allBackground)
                putExtra(EXTRA_IS_ANONYMOUS, isAnonymous)
            }
        }

        @JvmStatic
        fun createEmptyPanelIntent(context: Context, isAnonymous: Boolean = false): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_EMPTY_PANEL
                putExtra(EXTRA_IS_ANONYMOUS, isAnonymous)
            }
        }

        @JvmStatic
        fun createGoToEmailUrlIntent(context: Context, inNewPanel: Boolean = true, shouldExitWhenPressedBack: Boolean = true): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_GOTO_EMAIL_URL
                putExtra(EXTRA_IN_NEW_PANEL, inNewPanel)
                putExtra(EXTRA_SHOULD_EXIT_WHEN_PRESSED_BACK, shouldExitWhenPressedBack)
            }
        }

        @JvmStatic
        fun createGoToProfileUrlIntent(context: Context, inNewPanel: Boolean = true, shouldExitWhenPressedBack: Boolean = true): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_GOTO_PROFILE_URL
                putExtra(EXTRA_IN_NEW_PANEL, inNewPanel)
                putExtra(EXTRA_SHOULD_EXIT_WHEN_PRESSED_BACK, shouldExitWhenPressedBack)
            }
        }

        @JvmStatic
        fun createLoadUrlInMaybePanelIntent(context: Context, url: String, isTyped: Boolean = false ): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_LOAD_URL_ON_MAYBE_PANEL
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_IS_TYPED, isTyped)
            }
        }

        @JvmStatic
        fun createLoadUrlInNewPanelIntent(context: Context, url: String, isAnonymous: Boolean = false, shouldExitWhenPressedBack: Boolean = true, isTyped: Boolean = false): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_LOAD_URL_ON_NEW_PANEL
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_IS_ANONYMOUS, isAnonymous)
                putExtra(EXTRA_SHOULD_EXIT_WHEN_PRESSED_BACK, shouldExitWhenPressedBack)
                putExtra(EXTRA_IS_TYPED, isTyped)
            }
        }

        @JvmStatic
        fun createLoadUrlIntent(context: Context, url: String, isTyped: Boolean = false): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_LOAD_URL
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_IS_TYPED, isTyped)
            }
        }

        @JvmStatic
        fun createLoadUrlOrQueryInNewPanelIntent(context: Context, queryOrUrl: String, inNewPanel: Boolean = false): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_LOAD_URL_OR_QUERY
                putExtra(EXTRA_URL, queryOrUrl)
                putExtra(EXTRA_IN_NEW_PANEL, inNewPanel)
            }
        }

        @JvmStatic
        fun createOpenPanelManager(context: Context, tab: Int = 1): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_OPEN_PANEL_MANAGER
                putExtra(EXTRA_TAB, tab)
            }
        }

        @JvmStatic
        fun createReviveClosePanelIntent(context: Context, panel: ClosedPanel, isAnonymous: Boolean = false): Intent {
            // Both the id and the whole ClosedPanel as JSON go into a nested Bundle under
            // EXTRA_BUNDLE. This lets the handler rebuild the closed panel without looking it up.
            val bundle = bundleOf(
                EXTRA_CLOSED_PANEL_ID to panel.id,
                EXTRA_CLOSED_PANEL to Application.getGson().toJson(panel, ClosedPanel::class.java)
            )
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_REVIVE_CLOSE_PANEL
                putExtra(EXTRA_BUNDLE, bundle)
            }
        }

        @JvmStatic
        fun createSwitchIntent(context: Context, panel: Panel, shouldExitWhenPressedBack: Boolean = true): Intent {
            return Intent(context, getIntentActivityClass()).apply {
                action = ACTION_SWITCH_PANEL
                // Only the panel id travels, so the handler must find the live panel by that id.
                putExtra(EXTRA_PANEL_ID, panel.id)
                putExtra(EXTRA_SHOULD_EXIT_WHEN_PRESSED_BACK, shouldExitWhenPressedBack)
            }
        }
    }
}
