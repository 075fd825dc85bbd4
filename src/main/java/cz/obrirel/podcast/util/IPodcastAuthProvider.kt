/*
 * Declares a login entry point that takes a return bundle, plus two bundle key names.
 */
package cz.obrirel.podcast.util

import android.os.Bundle

interface IPodcastAuthProvider {
    fun doLogin(returnData: Bundle)

    companion object {
        const val ACTION_KEY: String = "action"
        const val MODEL_KEY: String = "model"
    }
}
