package cz.obrirel.emailclient.home

import android.content.Intent
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznLoginResultHelper

/**
 * Handles activity results of login requests.
 */
class ActivityResultHandler(
    private val accountListener: SznAccountListener
) {

    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only request codes 0 and 2 reach the login helper; any other result is ignored without
        // effect.
        when (requestCode) {
            // Request codes of the account selection and new account screens
            0,
            2 -> {
                SznLoginResultHelper.handleResult(
                    requestCode,
                    resultCode,
                    data,
                    accountListener
                )
            }

            else -> {}
        }
    }
}
