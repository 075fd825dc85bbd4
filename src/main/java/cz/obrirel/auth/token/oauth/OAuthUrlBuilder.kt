package cz.obrirel.auth.token.oauth

import android.net.Uri
import cz.obrirel.auth.SznEnvironment
import cz.obrirel.auth.SznLoginStats

/**
 * Utility class for urls required by Auth endpoints.
 */
internal class OAuthUrlBuilder(private val environment: SznEnvironment) {
    /**
     * Oauth uri represents base uri for all Auth endpoints.
     */
    val oauthUri: String get() = environment.host + environment.path

    /**
     * Create endpoint uri for retrieving access and or refresh token.
     * @return[String] Oauth token endpoint uri.
     */
    fun getTokenUrl() = oauthUri + "token"

    /**
     * Create grant endpoint uri.
     * @return[String] Oauth grant endpoint uri.
     */
    fun getGrantUrl() = oauthUri + "grant"

    /**
     * Create endpoint uri for removing some or all token scopes.
     * @return[String] Oauth weaken token endpoint uri.
     */
    fun getWeakenUrl() = oauthUri + "weaken"

    /**
     * Create endpoint uri for revoking token.
     * @return[String] Oauth revoke endpoint uri.
     */
    fun getRevokeUrl() = oauthUri + "revoke"

    /**
     * Create endpoint uri for listing user scopes.
     * @return[String] Oauth scopes endpoint uri.
     */
    fun getScopesUrl(grantType: String) = "$oauthUri" + "scopes?grant_type=$grantType"

    /**
     * Create auth host uri
     *
     * @return[String] Login host uri
     */
    fun getHost() = environment.host

    /**
     * Build login url for login screen.
     * @param[serviceId] Requested service id.
     * @param[clientId] Application client id.
     * @param[state] State fragment as is described in OAuth2 specification.
     * @param[accountName] Expected email of new logged in user.
     * @param[redirectUrl] Redirect uri after login success.
     * @param[titleId] String resource title id for login screen.
     * @param[lang] Language for login screen.
     * @param[customParams] Custom query parameters for login screen.
     * @return[String] Url for login screen.
     */
    fun buildLoginUrl(serviceId: String, clientId: String, state: String, accountName: String?, redirectUrl: String,
                      titleId: String, lang: String, stats: SznLoginStats, customParams: String): String {
        // oauthUri is a plain concatenation, so environment.path must end with "/" for each
        // endpoint name to form its own path segment. When accountName is null, username is sent
        // empty. customParams is appended as given after "&", so it must already be in key=value
        // form.
        return oauthUri +
                "auth" +
                "?" +
                "&lang=$lang" +
                "&response_type=code" +
                "&relogin=1" +
                "&scope=$serviceId" +
                "&client_id=$clientId" +
                "&state=$state" +
                "&redirect_uri=${Uri.encode(redirectUrl)}" +
                "&username=" + Uri.encode(accountName ?: "") +
                "&title=$titleId" +
                "&source=${stats.source}" +
                "&source-component=${stats.sourceComponent}" +
                (if (customParams.isNotEmpty()) "&$customParams" else "")

    }

    fun isLoginUrl(url: String): Boolean {
        // Turning http into https lets both schemes match an https host prefix. The second test
        // matches any host ending in the given suffix. A url with no host yields false there, not
        // an exception.
        return url.replace("http://", "https://").startsWith(environment.host) ||
            Uri.parse(url).host?.endsWith("login.example") ?: false
    }

    fun buildRegisterUrl(lang: String): String {
        // registerHost is used as-is, with no trailing slash, and lang is added as the only query
        // parameter.
        return "${environment.registerHost}/?lang=${lang}"
    }
}
