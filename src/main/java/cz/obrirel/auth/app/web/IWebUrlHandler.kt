/*
 * Opens a URL from an activity, optionally with extra request headers.
 */
package cz.obrirel.auth.app.web

import android.app.Activity

interface IWebUrlHandler {

    fun openWebUrl(activity: Activity, url: String, headers: Map<String, String>?)

}
