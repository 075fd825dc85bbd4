/*
 * Drives the consent flow of Cmp under Robolectric. Each test starts a plain activity whose layout
 * inflater records every CmpWebView it builds, then calls Cmp.init or a check. It then polls the
 * main looper until the Recorder shows the expected callbacks. Users known only by a session id
 * get the consent page in a web view, and the test calls that page's JavaScript interface itself.
 * Signed-in users, built by signedIn, get their consent from a local backend server instead. Cmp,
 * the consent database singleton and BaseAuthRequest.backend are process state, which tearDown
 * restores or clears after every test.
 */
package cz.obrirel.cmp

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cz.obrirel.cmp.db.ConsentDatabase
import cz.obrirel.cmp.model.Consent
import cz.obrirel.cmp.request.BaseAuthRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {

    /**
     * Logs callbacks as short event names in order, so a test can check that nothing else came as
     * well as what came. The last reported consent is kept.
     */
    private class Recorder : ICmpCallback {
        val events = mutableListOf<String>()
        var consent: Consent? = null
        override fun onConsentSuccess(consent: Consent) { this.consent = consent; events += "consent" }
        override fun onConsentError(message: String) { events += "error" }
        override fun onCmpDialogShow() { events += "show" }
        override fun onCmpDialogHide(consentAgreed: Boolean) { events += "hide:$consentAgreed" }
        override fun onCmpDialogShowDisable() { events += "disabled" }
        override fun onCmpDialogError(errorCode: Int, errorMessage: String?) { events += "dialogError" }
        override fun onCmpDialogMultipleViewsDisable() { events += "seenLately" }
    }

    /**
     * Every CmpWebView inflated during the test, in order of creation.
     */
    private val webViews = mutableListOf<CmpWebView>()

    /** An activity whose inflater hands over each consent web view it builds. */
    private fun startActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().also {
        // The factory is set on the activity's inflater after setup, so only views inflated later
        // are captured. Any other view name returns null and is inflated the default way.
        LayoutInflater.from(it).factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                if (name == CmpWebView::class.java.name) CmpWebView(context, attrs).also { v -> webViews += v } else null

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
                onCreateView(null, name, context, attrs)
        }
    }

    /**
     * Runs the main looper and sleeps 10 ms between checks, since part of the work ends on
     * background threads. After 10 seconds it fails, naming what it waited for.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A signed-in user as the app wraps it: the sign-in interceptor adds the user's token. */
    private fun signedIn(token: String) = object : CmpWrapInterceptor(Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }) {
        // Derived from the token, for example t1 gives rus-t1, which the stored consent's id is
        // later checked against.
        override val rusId = "rus-$token"
        override val serviceName = "homepage"
        override val userAgent = "test"
        override suspend fun isUserAuthorized() = true
        override suspend fun getOAuthToken() = token
    }

    /**
     * The backend URL from before any test, kept so tearDown can put it back.
     */
    private val backend = BaseAuthRequest.backend

    @After
    fun tearDown() {
        BaseAuthRequest.backend = backend
        // Releasing Cmp and closing and clearing the database make the next test open fresh
        // instances.
        Cmp.release()
        ConsentDatabase.INSTANCE?.close()
        ConsentDatabase.INSTANCE = null
    }

    @Test
    fun consentGivenInTheDialogIsStoredAndReportedOnTheNextCheck() {
        val activity = startActivity()
        val first = Recorder()
        Cmp.init(activity, "sid-1", first)

        // no consent yet: the consent page is loaded for this session id
        waitFor("consent page") { webViews.isNotEmpty() }
        val webView = webViews.single()
        // The page URL ends with the session id as its sid parameter.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("cmp-mobile.html?sid=sid-1"))

        // the page asks for the dialog, then hands over the user's choice
        val page = shadowOf(webView).getJavascriptInterface("Android") as CmpWebView.JsObject
        page.showDialog("")
        waitFor("dialog shown") { "show" in first.events }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Expiry is in seconds, one day from now, so the consent is still unexpired at the second
        // check.
        val expires = System.currentTimeMillis() / 1000 + 86_400
        assertTrue(page.receiveConsent("""{"value":{"tcString":"TC-1","lastUpdated":"2026-12-14T10:00:00.000Z",
            "consents":[{"name":"analytics","state":true,"expirationTime":$expires}]}}"""))
        // Once receiveConsent has accepted the JSON, the consent is reported as a SID consent and
        // the dialog hides with consentAgreed true.
        waitFor("consent") { first.consent != null && "hide:true" in first.events }
        assertEquals("TC-1", first.consent!!.tcString)
        assertEquals(Consent.ConsentType.SID, first.consent!!.type)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // the stored, unexpired consent is reported at once, with no dialog
        val second = Recorder()
        Cmp.init(activity, "sid-1", second)
        waitFor("stored consent") { second.consent != null }
        assertEquals("TC-1", second.consent!!.tcString)
        // The second check reports only the stored consent: no show event and no new web view.
        assertEquals(listOf("consent"), second.events)
        assertEquals(1, webViews.size)
    }

    @Test
    fun dialogSeenLatelyIsNotShownAgainAutomatically() {
        val activity = startActivity()
        val first = Recorder()
        Cmp.init(activity, "sid-3", first)
        waitFor("consent page") { webViews.isNotEmpty() }
        (shadowOf(webViews.single()).getJavascriptInterface("Android") as CmpWebView.JsObject).showDialog("")
        // The dialog view is logged to the database off the main thread, so the test waits for
        // that row before starting again.
        waitFor("view logged") {
            runBlocking(Dispatchers.IO) { ConsentDatabase.getInstance(activity).consentDlgViewsDao().getAll().isNotEmpty() }
        }

        // the app starts again while that dialog was up, without an answer
        Cmp.release()
        val second = Recorder()
        Cmp.init(activity, "sid-3", second)
        waitFor("dialog held back") { "seenLately" in second.events }
        assertEquals(1, webViews.size)
    }

    @Test
    fun checkWithActivityAndCallbackLoadsTheConsentPage() {
        val activity = startActivity()
        // CmpSidProvider.check, given an activity and a callback, must also load the page for its
        // sid.
        CmpSidProvider(activity, "sid-4", null).check(activity, Recorder())
        waitFor("consent page") { webViews.isNotEmpty() }
        assertTrue(shadowOf(webViews.single()).lastLoadedUrl.endsWith("cmp-mobile.html?sid=sid-4"))
    }

    @Test
    fun checksOverTheAppsLifeKeepOneConsentObserver() {
        val activity = startActivity()
        // cantShowDlg keeps any dialog from being built here, so only the observers are counted.
        Cmp.init(activity, "sid-5", Recorder(), cantShowDlg = true)
        Cmp.checkCmp(activity, Recorder())
        Cmp.checkCmp(activity, Recorder())
        val consents = Uri.parse("content://cz.obrirel.sbrowser.cmp.consentprovider/consent")
        // Three checks in one activity must leave one content observer on the consent URI.
        assertEquals(1, shadowOf(activity.contentResolver).getContentObservers(consents).size)
    }

    @Test
    fun dialogThatCannotBeShownIsReportedAndNotBuilt() {
        val activity = startActivity()
        val recorder = Recorder()
        // A dialog that cannot be shown is reported through onCmpDialogShowDisable, and no web
        // view is inflated.
        Cmp.init(activity, "sid-2", recorder, cantShowDlg = true)
        waitFor("dialog refused") { "disabled" in recorder.events }
        assertTrue(webViews.isEmpty())
        assertNull(recorder.consent)
    }

    @Test
    fun signedInUsersConsentComesFromTheBackendAndIsKept() {
        // use closes the server when the block ends.
        ConsentBackendServer().use { server ->
            BaseAuthRequest.backend = server.url()
            val expires = System.currentTimeMillis() / 1000 + 86_400
            // The backend holds a consent for token t1. Cmp must fetch it with that token, report
            // it as RUSID without a web view, and store it locally under the rusId.
            server.putConsent("t1", JSONObject("""{"tcString":"TC-R","lastUpdated":"2026-12-14T10:00:00.000Z"}"""),
                JSONArray("""[{"name":"analytics","state":true,"expirationTime":$expires}]"""))
            val activity = startActivity()
            val recorder = Recorder()
            Cmp.init(activity, signedIn("t1"), recorder)
            waitFor("consent") { recorder.consent != null }
            assertEquals("TC-R", recorder.consent!!.tcString)
            assertEquals(Consent.ConsentType.RUSID, recorder.consent!!.type)
            assertTrue(webViews.isEmpty())
            val stored = runBlocking(Dispatchers.IO) { CmpHelper.getAllLocalConsents(activity) }.single()
            assertEquals("rus-t1", stored.id)
            assertEquals("TC-R", stored.tcString)
        }
    }

    @Test
    fun unreachableBackendWithNothingStoredIsReportedAsAnError() {
        // The server is started only for its URL and closed at once, so that address refuses
        // connections. With nothing stored for this user, init must report onConsentError.
        ConsentBackendServer().use { BaseAuthRequest.backend = it.url() }
        val recorder = Recorder()
        Cmp.init(startActivity(), signedIn("t2"), recorder)
        waitFor("error") { "error" in recorder.events }
        assertNull(recorder.consent)
    }
}
