/*
 * Tests two passkey paths: WebAuthnProxy, which takes a page's assertion request from its web view
 * and answers the page by evaluating a script on it, and the credential provider service, which
 * answers creation requests through an OutcomeReceiver callback. Proxy tests put a web view on a
 * bare activity, call getAssertion, run the main looper and then read the last script the web view
 * evaluated. Provider tests build the service directly and keep whatever its callback receives.
 */
package cz.obrirel.sbrowser.passkey

import android.content.Context
import android.os.CancellationSignal
import android.os.Looper
import android.os.OutcomeReceiver
import android.webkit.WebView
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreateCustomCredentialRequest
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.CallingAppInfo
import cz.obrirel.sbrowser.passkey.provider.MyCredentialProviderService
import cz.obrirel.sbrowser.passkey.proxy.WebAuthnMode
import cz.obrirel.sbrowser.passkey.proxy.WebAuthnProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

@RunWith(RobolectricTestRunner::class)
class PasskeyTest {

    /** A web view on an activity's screen that shows the page at [url]. */
    private fun webView(url: String): WebView {
        // setup() takes the activity through create, start and resume, so the web view sits on a
        // running screen.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        return WebView(activity).also {
            // Attaching the web view as content view puts it in a window before the page loads.
            activity.setContentView(it)
            it.loadUrl(url)
        }
    }

    @Test
    fun assertionRequestOfThePageGoesToTheCredentialManagerAndItsErrorBackToThePage() {
        // A device without a credential provider: no framework service, no Play services.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        val webView = webView("https://login.example.com/sign-in")
        val proxy = WebAuthnProxy(webView, WebAuthnMode.INTERCEPT_CREATION_AND_GET)
        // Here the page's host ends in the rpId, unlike the next test, so the request is not
        // refused on its origin and reaches the credential manager.
        proxy.getAssertion("""{"challenge":"AAEC","rpId":"example.com","allowCredentials":[]}""")
        val end = System.currentTimeMillis() + 10_000
        // The error arrives asynchronously: each pass runs posted main-looper work and sleeps so
        // background threads can post theirs; after ten seconds the loop stops and a null script
        // fails the !! below.
        while (shadowOf(webView).lastEvaluatedJavascript == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript!!.startsWith("window.onWebAuthnProxyError("))
    }

    @Test
    fun assertionForAnotherSiteThanThePageIsRefused() {
        val webView = webView("https://evil.example.org/")
        WebAuthnProxy(webView, WebAuthnMode.INTERCEPT_GET).getAssertion("""{"challenge":"AAEC","rpId":"example.com"}""")
        // A single idle is enough, as the refusal is posted to the main looper without waiting on
        // any other thread.
        shadowOf(Looper.getMainLooper()).idle()
        // The page's pending request ends with the refusal as its error.
        assertEquals("window.onWebAuthnProxyError(\"rpId does not match page origin\")", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun providerOffersPersonalAndFamilyAccountsForPasskeysOnly() {
        val service = Robolectric.buildService(MyCredentialProviderService::class.java).create().get()
        // The caller is this app's own package, with empty signing info.
        val caller = CallingAppInfo(RuntimeEnvironment.getApplication().packageName, android.content.pm.SigningInfo())
        val passkey = BeginCreatePublicKeyCredentialRequest("""{"challenge":"AAEC"}""", caller, android.os.Bundle())
        val results = mutableListOf<Any>()
        val callback = object : OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException> {
            override fun onResult(result: BeginCreateCredentialResponse) { results += result }
            override fun onError(error: CreateCredentialException) { results += error }
        }
        // The callback runs before the call returns, so results holds exactly one outcome right
        // after it.
        service.onBeginCreateCredentialRequest(passkey, CancellationSignal(), callback)
        val response = results.single() as BeginCreateCredentialResponse
        // Two create entries, in this order, named after the two accounts.
        assertEquals(listOf("12345", "123456"), response.createEntries.map { it.accountName.toString() })

        results.clear()
        // A custom credential type is not a passkey, so the same callback gets an error instead of
        // entries.
        service.onBeginCreateCredentialRequest(
            BeginCreateCustomCredentialRequest("custom", android.os.Bundle(), caller), CancellationSignal(), callback
        )
        assertTrue(results.single() is CreateCredentialException)
    }

    @Test
    fun eachAccountEntryOpensWithItsOwnAccount() {
        val service = Robolectric.buildService(MyCredentialProviderService::class.java).create().get()
        val caller = CallingAppInfo(RuntimeEnvironment.getApplication().packageName, android.content.pm.SigningInfo())
        // Set only by onResult; onError ignores the error, leaving null so the !! below fails.
        var response: BeginCreateCredentialResponse? = null
        service.onBeginCreateCredentialRequest(
            BeginCreatePublicKeyCredentialRequest("""{"challenge":"AAEC"}""", caller, android.os.Bundle()), CancellationSignal(),
            object : OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException> {
                override fun onResult(result: BeginCreateCredentialResponse) { response = result }
                override fun onError(error: CreateCredentialException) {}
            })
        // The account that the entry picked by the user hands on.
        assertEquals(listOf("12345", "123456"),
            response!!.createEntries.map { shadowOf(it.pendingIntent).savedIntent.getStringExtra("key_extra_account_id") })
    }
}
