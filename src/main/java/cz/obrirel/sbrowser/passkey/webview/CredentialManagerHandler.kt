/*
 * Creates and fetches passkeys through the AndroidX Credential Manager, using WebAuthn request
 * JSON strings and the activity as UI context. Both suspend entry points first rewrite the JSON
 * with normalizePasskeyJson, then forward it, and Credential Manager exceptions reach the caller
 * unchanged.
 */
package cz.obrirel.sbrowser.passkey.webview

import android.annotation.SuppressLint
import android.app.Activity
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import org.json.JSONObject

class CredentialManagerHandler(private val activity: Activity) {

    /**
     * Built once per handler from the application context and shared by both calls.
     */
    private val mCredMan = CredentialManager.create(activity.applicationContext)
    private val TAG = "CredentialManagerHandler"

    /**
     * Malformed JSON makes the JSONObject constructor throw before any credential call is made.
     */
    private fun normalizePasskeyJson(jsonString: String): String {
        // Drops a "cross-platform" authenticatorAttachment from authenticatorSelection
        val json = JSONObject(jsonString)

        if (json.has("authenticatorSelection")) {
            val jsonObject = json.getJSONObject("authenticatorSelection")
            // optString yields an empty string when the key is absent, so only the exact value
            // "cross-platform" is dropped, and "platform" stays.
            if(jsonObject.optString("authenticatorAttachment") == "cross-platform") {
                jsonObject.remove("authenticatorAttachment")
            }
        }

        return json.toString()
    }

    @SuppressLint("PublicKeyCredential")
    suspend fun createPasskey(request: String): CreatePublicKeyCredentialResponse {
        // As in getPasskey, this request JSON is normalized before it is passed on.
        val createRequest: CreateCredentialRequest =
            CreatePublicKeyCredentialRequest(requestJson = normalizePasskeyJson(request))

        return try {
            // Any other response type fails this cast with a ClassCastException.
            mCredMan.createCredential(activity, createRequest) as CreatePublicKeyCredentialResponse
        } catch (e: CreateCredentialException) {
            throw e
        }
    }

    @SuppressLint("PublicKeyCredential")
    suspend fun getPasskey(request: String, origin: String): Any {
        val getRequest: GetCredentialRequest = GetCredentialRequest(
            listOf(GetPublicKeyCredentialOption(normalizePasskeyJson(request), null)),
            origin
        )

        return try {
            mCredMan.getCredential(activity, getRequest)
        } catch (e: GetCredentialException) {
            throw e
        }
    }
}
