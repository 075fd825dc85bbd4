package cz.obrirel.emailclient

import android.os.Bundle
import unnamed.gw

open class BaseActivity : gw() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Application initialization runs before the base onCreate, so it is ready first.
        EmailClientApplication.initialize(application)

        super.onCreate(savedInstanceState)
    }
}
