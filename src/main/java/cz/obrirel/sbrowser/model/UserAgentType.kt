/*
 * Lists the user agent choices the browser can apply.
 */
package cz.obrirel.sbrowser.model

enum class UserAgentType {
    SBROWSER_DEFAULT, WEBVIEW, CHROME, EMAIL
}
