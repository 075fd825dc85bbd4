package cz.obrirel.auth.app.login.di

import android.content.Context
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.app.web.IWebUrlHandler
import cz.obrirel.auth.app.web.StandardWebUrlHandler

/**
 * Gives the login screens their services.
 */
internal class LoginComponents {
    /**
     * The handler the application set on [SznAccountManager.webUrlHandler], else the standard one.
     */
    fun provideWebUrlHandler(context: Context): IWebUrlHandler =
        SznAccountManager.webUrlHandler ?: StandardWebUrlHandler(context)
}
