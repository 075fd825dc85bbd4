/*
 * Reads the account authenticator XML of the app's own SznAuthenticationService and turns it into
 * one immutable settings object. get finds the XML resource through the service's meta-data and
 * walks it with a pull parser. It copies the attributes of the account-authenticator tag, then
 * resolves the environment name to a SznEnvironment and builds the redirect URI from a string
 * resource. Any failure inside the parsing block is logged and the defaults are kept.
 */
package cz.obrirel.auth

import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.util.Log

import org.xmlpull.v1.XmlPullParser

/**
 * Built from the authenticator XML that SznAuthenticationService's meta-data points to; see
 * get.
 */
data class SznAuthorizationInfo(
    val accountType: String,
    val appAuthorizationRequired: Boolean,
    val clientId: String,
    val sznOauthRedirect: String,
    val showInSettings: Boolean,
    val environment: SznEnvironment
) {

    /**
     * Lists only accountType, appAuthorizationRequired and clientId, the last under the label
     * sznClientId; the redirect, showInSettings and environment are left out.
     */
    override fun toString(): String {
        return "SznAuthorizationInfo{accountType='$accountType',  appAuthorizationRequired=$appAuthorizationRequired, sznClientId='$clientId'}"
    }

    companion object {

        /**
         * Attribute names looked up in the XML_NAMESPACE_SZN namespace on the
         * account-authenticator tag.
         */
        private const val META_SZN_CLIENT_ID = "sznClientId"
        private const val META_AUTHORIZATION_REQUIRED = "authorizationRequired"
        private const val META_SHOW_IN_SETTING = "showInSettings"
        private const val META_SZN_ENVIRONMENT = "sznEnvironment"

        private const val OAUTH_REDIRECT_URI = "szn.auth.login/result"

        private const val XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android"
        private const val XML_NAMESPACE_SZN = "http://obrirel.cz/android"

        /**
         * Callable from Java as a static method; it reads package meta-data and resources on each
         * call and caches nothing.
         */
        @JvmStatic
        fun get(context: Context): SznAuthorizationInfo {
            val pm = context.packageManager
            // These locals hold the values returned when the XML cannot be read: empty account
            // type and client id, both flags false and environment "prod". A missing meta-data
            // entry makes getInt return 0, getXml(0) then throws, and the catch keeps all
            // defaults.
            var accountType = ""
            var appAuthorizationRequired = false
            var accountAuthenticatorSignature = ""
            var showInSettings = false
            var environment = "prod"
            var parser: XmlResourceParser? = null

            try {
                val componentName = ComponentName(context, SznAuthenticationService::class.java)
                val serviceInfo = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA)
                val metaData = serviceInfo.metaData
                val accountAuthenticatorId = metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME)
                parser = context.resources.getXml(accountAuthenticatorId)

                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        val propertyName = parser.name
                        // Every account-authenticator start tag overwrites the values, so if there
                        // are several the last one wins; other tags are skipped.
                        if ("account-authenticator" == propertyName) {
                            val attributeResourceValue = parser.getAttributeResourceValue(XML_NAMESPACE_ANDROID, "accountType", -1)
                            // A resource reference (an id above 0) is resolved to its string;
                            // otherwise the literal attribute text is used.
                            accountType = if (attributeResourceValue > 0)
                                context.getString(attributeResourceValue)
                            else
                                parser.getAttributeValue(XML_NAMESPACE_ANDROID, "accountType")
                            appAuthorizationRequired = parser.getAttributeBooleanValue(XML_NAMESPACE_SZN, META_AUTHORIZATION_REQUIRED, false)
                            showInSettings = parser.getAttributeBooleanValue(XML_NAMESPACE_SZN, META_SHOW_IN_SETTING, false)

                            accountAuthenticatorSignature = parser.getAttributeValue(XML_NAMESPACE_SZN, META_SZN_CLIENT_ID) ?: ""
                            // A missing sznEnvironment becomes an empty string here, which matches
                            // no constant and so falls back to Prod below, the same result as the
                            // "prod" default.
                            environment = parser.getAttributeValue(XML_NAMESPACE_SZN, META_SZN_ENVIRONMENT) ?: ""
                        }
                    }
                    eventType = parser.next()
                }
            } catch (ex: Exception) {
                Log.e("SznAuthorizationInfo", ex.toString())
            } finally {
                // Runs on success and failure alike; parser is still null if the lookup failed
                // before getXml.
                parser?.close()
            }

            // Matching ignores case, so "DEV", "dev" and "Dev" all select Dev; an unknown name
            // yields null.
            val env = SznEnvironment.values().firstOrNull { it.name.lowercase() == environment.lowercase() }

            val oauthRedirectUri: String = context.getString(R.string.sznauth_redirect_protocol) + "://" + OAUTH_REDIRECT_URI
            return SznAuthorizationInfo(accountType, appAuthorizationRequired, accountAuthenticatorSignature, oauthRedirectUri, showInSettings, env ?: SznEnvironment.Prod)
        }
    }
}
