/*
 * Bridge whose annotated methods the page JavaScript calls in the games WebView. It forwards exit,
 * play and terminate requests to the fragment's listener, logs analytics, answers sign-in and
 * tablet queries, opens login, and keeps key/value data in PersistentConfig. Context and listener
 * are held only through weak references. Once either is collected, the calls that need it do
 * nothing or return false or null.
 */
package cz.obrirel.sbrowser.games

import android.content.Context
import android.webkit.JavascriptInterface
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import java.lang.ref.WeakReference

class GamesInterface(context: Context, listener: GamesFragment.OnGamesListener? = null) {
    private var contextWeakReference = WeakReference(context)
    private var listenerWeakReference = WeakReference(listener)

    @JavascriptInterface
    fun gamesExit() {
        // Exit is forwarded only on tablets; on phones the call is ignored.
        if (isTablet())
            listenerWeakReference.get()?.onGamesExit()
    }

    @JavascriptInterface
    fun gamesPlay(game: String) {
        // Logged for any game name, even an unknown one or when no listener remains.
        Analytics.logEvent(AnalyticsEvent.GAMES_PLAY.addParam("game", game))

        val listener = listenerWeakReference.get()
        // Falls back to the application context when the weak reference is cleared; the !! calls
        // below assume one of the two is present.
        val context: Context? = contextWeakReference.get() ?: Application.getAppContext()
        listener?.let {
            // Only the two Type constants start a game. For example, "sudoku" logs a sudoku screen
            // view and asks the listener to open Url.SUDOKU with screen name "sudoku"; any other
            // string does nothing more.
            when (game) {
                Games.Type.SOLITAIRE -> {
                    AnalyticsUtils.logScreenView(context!!, Games.Type.SOLITAIRE, "games")
                    listener.onGamesPlay(Games.Url.SOLITAIRE, Games.Type.SOLITAIRE)
                }
                Games.Type.SUDOKU -> {
                    AnalyticsUtils.logScreenView(context!!, Games.Type.SUDOKU, "games")
                    listener.onGamesPlay(Games.Url.SUDOKU, Games.Type.SUDOKU)
                }
            }
        }
    }

    @JavascriptInterface
    fun isSignedIn(): Boolean {
        // False when the context is gone or no user provider is returned.
        return contextWeakReference.get()?.run { UserProvider.getUserProvider(this)?.isUser } ?: false
    }

    @JavascriptInterface
    fun isTablet(): Boolean {
        return contextWeakReference.get()?.run { ActionBarConfig.isTablet(this) } ?: false
    }

    @JavascriptInterface
    fun openLoginForm() {
        // Needs an activity behind the held context; without one, no login starts.
        contextWeakReference.get()?.getActivity()?.also { activity ->
            val extras = LoginActivity.createLoginExtras("browser")

            SbrowserAccountManager.getManager(activity)
                .login(
                    "games",
                    activity,
                    titleId = null,
                    extras = extras
                )
        }
    }

    @JavascriptInterface
    fun submitUsageStatistics(gameId: String, gamesPlayed: Int, gamesWon: Int) {
        Analytics.logEvent(
            AnalyticsEvent.GAMES_EXIT
                .addParam("game", gameId)
                .addParam("games-played", gamesPlayed)
                .addParam("games-won:", gamesWon)
        )
    }

    @JavascriptInterface
    fun terminateApp() {
        // The listener decides how the app ends; nothing happens once it has been collected.
        listenerWeakReference.get()?.onTerminateApp()
    }

    @JavascriptInterface
    fun storage_delete(key: String) {
        contextWeakReference.get()?.run { PersistentConfig.getInstance(this).gamesStorageDelete(key) }
    }

    @JavascriptInterface
    fun storage_set(key: String, value: String) {
        // The write is dropped without notice when the context has been collected.
        contextWeakReference.get()?.run { PersistentConfig.getInstance(this).gamesStorageSet(key, value) }
    }

    @JavascriptInterface
    fun storage_get(key: String): String? {
        // An empty stored value comes back as null, so page script sees it the same as a missing
        // key; the result is also null when the context is gone.
        return contextWeakReference.get()?.run {
            PersistentConfig.getInstance(this)
                .gamesStorageGet(key)
                .run { ifEmpty { null } }
        }
    }
}
