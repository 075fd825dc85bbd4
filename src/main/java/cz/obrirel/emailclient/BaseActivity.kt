/*
 * Initializes the application object on every activity creation, before the framework onCreate
 * runs.
 */
package cz.obrirel.emailclient

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        EmailClientApplication.initialize(application)

        super.onCreate(savedInstanceState)
    }
}
