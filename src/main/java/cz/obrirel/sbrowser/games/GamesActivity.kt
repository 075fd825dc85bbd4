package cz.obrirel.sbrowser.games

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.sbrowser.R

class GamesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, GamesFragment.newInstance(Games.Url.MENU), "GamesFragment")
                    .addToBackStack(null)
                    .commit()
        }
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
