/*
 * Callback that receives a long-clicked URL and returns a Boolean result.
 */
package cz.obrirel.emailclient.emaildetail.view

interface UrlLongClickHandler {

    fun handleUrlLongClick(url: String): Boolean
}
