/*
 * Bridges WebAuthn calls from a page in a WebView to Android's Credential Manager. On construction
 * it injects the mode's bridge script at document start, and that script calls createPasskey or
 * getAssertion through the JavaScript interface. Both calls move to the UI thread, read the page
 * URL to get its host and origin, and check the relying party id against that host. They then
 * force platform, user-verified options and start an asynchronous Credential Manager request.
 * Results and errors go back to the page by evaluating calls to window callbacks.
 */
package cz.obrirel.sbrowser.passkey.proxy

import android.net.Uri
import android.os.CancellationSignal
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import org.json.JSONObject

class WebAuthnProxy(
    private val webView: WebView,
    mode: WebAuthnMode
) {
    companion object {
        const val INTERFACE_NAME = "WebAuthnProxyInterface"
    }

    /**
     * One manager, built from the WebView's context, serves both registration and assertion.
     */
    private val credentialManager = CredentialManager.create(webView.context)

    init {
        // Without this WebView feature no bridge script is injected; the "*" rule lets the script
        // run on every origin.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            // We inject a bridge script at the start of the document load.
            WebViewCompat.addDocumentStartJavaScript(
                webView,
                mode.jsBridgeScript,
                setOf("*")
            )
        }
    }

    /**
     * API method exposed to JavaScript.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun createPasskey(requestJson: String) {
        // The page URL can only be read on the UI thread
        webView.post {
            // JavascriptInterface methods run off the UI thread, so all request building happens
            // inside this posted block.
            requestCreation(requestJson)
        }
    }

    /**
     * Validates and rewrites the page's creation options, then starts registration for the page's
     * origin. Every failure before the async call is reported through postBridgeError.
     */
    private fun requestCreation(requestJson: String) {
        try {
            val jsonReq = JSONObject(requestJson)
            // Throws when the page has no URL or host; the catch below turns that into a page
            // error.
            val (pageHost, origin) = pageHostAndOrigin()
            // A page may leave the rp id out (WebAuthn then takes the page's domain); only a given one is checked
            val rpId = jsonReq.optJSONObject("rp")?.optString("id").orEmpty()
            // For example, rp id "example.com" passes on host "login.example.com" but fails on
            // "other.org".
            if (rpId.isNotEmpty() && !isRpIdValidForHost(rpId, pageHost)) {
                throw IllegalStateException("rp id does not match page origin")
            }
            // When the page sends no authenticatorSelection, an empty object is created so the
            // puts below still apply.
            val authSelection = jsonReq.optJSONObject("authenticatorSelection") ?: JSONObject()

            // Correct JSON parameters
            authSelection.put("residentKey", "required")
            // These puts overwrite whatever the page asked for, so every credential is requested
            // as a discoverable platform credential.
            authSelection.put("requireResidentKey", true)
            authSelection.put("authenticatorAttachment", "platform")
            jsonReq.put("authenticatorSelection", authSelection)

            // Only an absent or null value is replaced; a value the page set is kept.
            if (!jsonReq.has("userVerification") || jsonReq.isNull("userVerification")) {
                jsonReq.put("userVerification", "required")
            }

            // Passing the page origin lets the provider bind the credential to the site rather
            // than to the app.
            val request = CreatePublicKeyCredentialRequest(
                requestJson = jsonReq.toString(),
                preferImmediatelyAvailableCredentials = false,
                origin = origin
            )

            // Callbacks run on the main executor and still post to the WebView before calling into
            // JavaScript.
            credentialManager.createCredentialAsync(
                context = webView.context,
                request = request,
                cancellationSignal = CancellationSignal(),
                executor = webView.context.mainExecutor,
                callback = object : androidx.credentials.CredentialManagerCallback<androidx.credentials.CreateCredentialResponse, CreateCredentialException> {
                    override fun onResult(result: androidx.credentials.CreateCredentialResponse) {
                        // Null when the bundle lacks this key; that value is passed on unchanged.
                        val responseJson = result.data.getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON")
                        webView.post {
                            postPasskeyResult(responseJson)
                        }
                    }

                    override fun onError(e: CreateCredentialException) {
                        Log.e("SBrowser", "Registration Failed: ${e.type}")
                        webView.post {
                            postPasskeyError(e)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // Catches JSON parse errors, origin and rp id failures and anything thrown while
            // starting the request; this code is already on the UI thread.
            Log.e("SBrowser", "Error: ${e.message}")
            postBridgeError(e)
        }
    }

    /**
     * Assertion counterpart of createPasskey; the same thread hop applies.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun getAssertion(requestJson: String) {
        // The page URL can only be read on the UI thread
        webView.post {
            requestAssertion(requestJson)
        }
    }

    /**
     * The current page's host and origin; throws when the page has none.
     */
    private fun pageHostAndOrigin(): Pair<String, String> {
        // webView.url is null before any page has loaded, which leads to the exception below.
        val pageUri = webView.url?.let { Uri.parse(it) }
        val pageHost = pageUri?.host
        val origin = pageUri?.let { pageOrigin(it) }
        if (pageHost.isNullOrEmpty() || origin == null) {
            throw IllegalStateException("page origin unavailable")
        }
        return Pair(pageHost, origin)
    }

    private fun pageOrigin(pageUri: Uri): String? {
        val scheme = pageUri.scheme ?: return null
        val host = pageUri.host
        if (host.isNullOrEmpty()) return null
        val port = pageUri.port
        return if (port != -1) "$scheme://$host:$port" else "$scheme://$host"
    }

    /**
     * Matching ignores case and accepts the host itself or any subdomain of it. For example,
     * "example.com" matches "a.example.com", but "badexample.com" fails because of the required
     * dot. An empty rp id never matches.
     */
    private fun isRpIdValidForHost(rpId: String, host: String): Boolean {
        val normalizedRpId = rpId.lowercase()
        val normalizedHost = host.lowercase()
        return normalizedRpId.isNotEmpty() &&
            (normalizedHost == normalizedRpId || normalizedHost.endsWith(".$normalizedRpId"))
    }

    private fun requestAssertion(requestJson: String) {
        try {
            val jsonObject = JSONObject(requestJson)
            val (pageHost, origin) = pageHostAndOrigin()
            // optString yields "" when rpId is missing, so the check below rejects it. Unlike
            // creation, assertion requires an rp id.
            val originalRpId = jsonObject.optString("rpId")
            if (!isRpIdValidForHost(originalRpId, pageHost)) {
                throw IllegalStateException("rpId does not match page origin")
            }

            // Always overwrites the page's value, unlike registration.
            jsonObject.put("userVerification", "required")

            val requestString = jsonObject.toString()

            // No client data hash; the provider builds the client data from the request and origin
            val challengeBytes: ByteArray? = null
            val publicKeyOption = GetPublicKeyCredentialOption(
                requestJson = requestString,
                clientDataHash = challengeBytes
            )

            // These flags are added to the option's request bundle after construction, alongside
            // the JSON request.
            publicKeyOption.requestData.apply {
                putString("androidx.credentials.BUNDLE_KEY_AUTHENTICATOR_ATTACHMENT", "platform")
                putBoolean("androidx.credentials.BUNDLE_KEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS", true)
                putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
            }

            val credentialRequest = GetCredentialRequest(
                credentialOptions = listOf(publicKeyOption),
                origin = origin,
            )

            // No cancellation signal is passed, so this request cannot be cancelled from here.
            credentialManager.getCredentialAsync(
                context = webView.context,
                request = credentialRequest,
                cancellationSignal = null,
                executor = webView.context.mainExecutor,
                callback = object : androidx.credentials.CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                    override fun onResult(result: GetCredentialResponse) {
                        // Null when the credential bundle lacks this key.
                        val webAuthnResponseJson = result.credential.data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")

                        webView.post {
                            postAssertionResult(webAuthnResponseJson)
                        }
                    }

                    override fun onError(e: GetCredentialException) {
                        android.util.Log.e("WebAuthnProxy", "Broker Error: ${e.message}")
                        webView.post {
                            postAssertionError(e)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            android.util.Log.e("WebAuthnProxy", "Bridge Exception: ${e.message}")
            postBridgeError(e)
        }
    }

    /**
     * A null message becomes the text "null". quote escapes it into a JS string literal.
     */
    private fun postBridgeError(e: Exception) {
        // Passes a request the bridge refused or could not send to the page's error callback
        webView.evaluateJavascript("window.onWebAuthnProxyError(${JSONObject.quote(e.message.toString())})", null)
    }

    private fun postPasskeyResult(attestationJson: String?) {
        // Passes the registration response to the page's success callback
        webView.evaluateJavascript("window.onWebAuthnCreateSuccess($attestationJson)", null)
    }

    private fun postPasskeyError(e: CreateCredentialException) {
        webView.evaluateJavascript("window.onWebAuthnProxyError('${e.type}')", null)
    }

    private fun postAssertionResult(attestationJson: String?) {
        // Passes the assertion response to the page's success callback
        webView.evaluateJavascript("window.onWebAuthnProxySuccess($attestationJson)", null)
    }

    private fun postAssertionError(e: GetCredentialException) {
        // The message is quoted as a JS string literal so it cannot break out of the call
        webView.evaluateJavascript("window.onWebAuthnProxyError(${JSONObject.quote(e.message.toString())})", null)
    }
}
