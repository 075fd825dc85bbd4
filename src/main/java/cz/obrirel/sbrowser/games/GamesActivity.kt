/*
 * Hosts one GamesFragment under the tag "GamesFragment", which starts at the games menu and
 * reports back to this activity as its listener. Exit and terminate requests close the activity.
 * Play requests load a new URL into the same fragment. Back steps through the fragment's history
 * before closing.
 */
package cz.obrirel.sbrowser.games

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.sbrowser.R

class GamesActivity : AppCompatActivity(), GamesFragment.OnGamesListener {

    /**
     * Looked up by tag on every access, so after the activity is recreated it returns the restored
     * fragment, or null if no fragment is attached.
     */
    private val gamesFragment: GamesFragment?
        get() = supportFragmentManager.findFragmentByTag("GamesFragment") as? GamesFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, GamesFragment.newInstance(Games.Url.MENU).apply { setGamesListener(this@GamesActivity) }, "GamesFragment")
                    .addToBackStack(null)
                    .commit()
        } else {
            // Only the first launch sets the listener inside the transaction above, so the
            // listener is set again on the restored fragment here.
            gamesFragment?.setGamesListener(this)
        }
    }

    override fun onGamesExit() {
        finish()
    }

    override fun onGamesPlay(url: String, screenName: String) {
        gamesFragment?.apply {
            loadUrl(url)
            this.screenName = screenName
        }
    }

    override fun onTerminateApp() {
        finish()
    }

    override fun onBackPressed() {
        val gamesFragment = supportFragmentManager.findFragmentByTag("GamesFragment")

        if (gamesFragment is GamesFragment) {
            if (gamesFragment.canGoBack()) {
                gamesFragment.goBack()
            } else {
                finish()
            }
        }
    }
}
