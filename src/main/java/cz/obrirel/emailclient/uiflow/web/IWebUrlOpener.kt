package cz.obrirel.emailclient.uiflow.web

/**
 * Interface for opening links in web.
 */
interface IWebUrlOpener
{
    /**
     * Opens given [url] and show it in web page.
     */
    fun openWebUrl(url: String)
}
