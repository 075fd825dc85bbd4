/*
 * Runs the consent check for one activity and, when needed, shows a WebView consent dialog.
 * check() launches a coroutine that asks the subclass's getConsent for a consent. A valid consent
 * is reported to the callback on the main thread. An expired or missing one goes to
 * maybeShowDialog, which may build the dialog in showCmpDialog. The dialog's WebView calls back
 * into showDialog, onConsentSuccess, closeDialog and errorDialog. A received consent is written to
 * ConsentDatabase and pushed to every shared consent content provider. Dialog views are logged by
 * the dialog's hashCode, and those rows throttle automatic reshowing. The activity and callback
 * are held weakly and rebound by check(act, cb), which first calls cancel(); cancel() also runs
 * from onStop.
 */
package cz.obrirel.cmp

import android.app.Activity
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.webkit.CookieManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.cmp.db.ConsentDatabase
import cz.obrirel.cmp.db.ConsentDlgViewsEntity
import cz.obrirel.cmp.model.Consent
import cz.obrirel.cmp.provider.ConsentObserver
import cz.obrirel.cmp.provider.ConsentProvider
import cz.obrirel.cmp.provider.IConsentObserver
import cz.obrirel.cmp.request.exception.CmpNetworkException
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import androidx.appcompat.app.AppCompatActivity

/**
 * cantShowDlg makes maybeShowDialog refuse every dialog. nextShowDlgTimeMs is the window in
 * milliseconds during which a logged automatic view blocks another automatic view for the same id.
 */
abstract class CmpProvider(
    act: Activity,
    cb: ICmpConsentCallback?,
    val cantShowDlg: Boolean = false,
    val nextShowDlgTimeMs: Long
) : BaseCmpProvider(), CoroutineScope,
    IConsentObserver,
    ICmpDialogConsentCallback,
    DefaultLifecycleObserver {

    /**
     * This is set by showCmpDialog and set to null by clearDialog. Its hashCode is the key of its
     * row in the dialog-views table, so start, success, close and delete logging only match while
     * the same instance is held.
     */
    private var dialog: AlertDialog? = null
    /**
     * This holds the coroutine started by check(); cancel() stops it and isActive() reads it.
     */
    var job: Job? = null

    /**
     * Weak reference to the hosting context.
     */
    var ctxRef: WeakReference<Context> = WeakReference(act)

    /**
     * Weak reference to the consent callback.
     */
    var callback: WeakReference<ICmpConsentCallback?> = WeakReference(cb)

    /**
     * cancel() and check(act, cb) replace this object rather than set it. showDialog and
     * showCmpDialog read it so that a run cancelled mid-way never shows its dialog.
     */
    private var cancel = AtomicBoolean(false)

    /**
     * This is kept so that cancel() can unregister the same instance that registerObserver
     * registered.
     */
    private var consentObserver: ConsentObserver? = null

    /**
     * Only an AppCompatActivity host gets lifecycle observation; other activities never trigger
     * onStop cancellation.
     */
    init {
        (ctxRef.get() as? AppCompatActivity)?.lifecycle?.addObserver(this)
    }

    /**
     * Each access yields the Default dispatcher with a fresh SupervisorJob, so launched coroutines
     * share no parent and a failure in one does not cancel the others. Only the coroutine stored
     * in job is stopped by cancel().
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    companion object {
        private val _TAG = "CmpProvider"
    }

    /**
     * This is a subclass hook; each returned string is appended as one query part of the dialog
     * URL in showCmpDialog.
     */
    open suspend fun getUrlParams(): List<String> = mutableListOf()

    /**
     * The WebView receives this through a blocking lambda in showCmpDialog, and a null result
     * there becomes an empty string.
     */
    open suspend fun getOauthToken(): String? = null
    /**
     * check() calls this when getConsent yields no consent; the default does nothing, so no dialog
     * appears.
     */
    open suspend fun maybeShowCmpDialog(context: Context) {}

    /**
     * This stores a view row with the current time, the dialog hash and the provider id. Manual
     * opens store nothing, so they never count toward the reshow limit in checkMultipleViews.
     */
    private fun logStartDialog(context: Context, hash: Int, manualOpen: Boolean, id: String,
                               tcString: String?) {
        launch {
            if (!manualOpen) {
                val ts = System.currentTimeMillis()
                val dlgView = ConsentDlgViewsEntity(
                    id,
                    ts,
                    0L,
                    hash,
                    if (manualOpen) {
                        1
                    } else {
                        0
                    },
                    tcString
                )
                ConsentDatabase.getInstance(context).consentDlgViewsDao()
                    .upsert(dlgView)
            }
        }
    }

    /**
     * This stamps the given time on the view row whose key is the dialog hash.
     */
    private fun logOpenDialog(context: Context, hash: Int, tmp: Long) {
        launch {
            ConsentDatabase.getInstance(context).consentDlgViewsDao().setOpenTmp(hash, tmp)
        }
    }

    /**
     * This stamps the close time on the row of the dialog with this hash.
     */
    private fun logCloseDialog(context: Context, hash: Int, tcString: String?) {

        launch {
            ConsentDatabase.getInstance(context).consentDlgViewsDao()
                .setCloseTmp(hash, System.currentTimeMillis())
        }
    }

    /**
     * This stores the accepted TC string on the row of the dialog with this hash.
     */
    private fun logSuccessDialog(context: Context, hash: Int, tcString: String?) {
        launch {
            ConsentDatabase.getInstance(context).consentDlgViewsDao()
                .setSuccess(hash, tcString)
        }
    }

    /**
     * This first prunes rows older than now minus nextShowDlgTimeMs, then keeps this id's rows
     * whose openTmp still lies inside that window. For example, with a one-day window (86_400_000)
     * and a row opened two hours ago, openTmp + window > now, so it returns true and the automatic
     * dialog is suppressed. A null or empty result returns false.
     */
    private suspend fun checkMultipleViews(context: Context, consentId: String): Boolean {
        ConsentDatabase.getInstance(context).consentDlgViewsDao()
            .clearOldView(System.currentTimeMillis() - nextShowDlgTimeMs)
        val validViews = ConsentDatabase.getInstance(context)
            .consentDlgViewsDao()
            .get(consentId, 0)
            ?.filter { it.openTmp + nextShowDlgTimeMs > System.currentTimeMillis() }
        return (validViews != null) && validViews.isNotEmpty()
    }

    /**
     * check() uses only the first element. A CmpNetworkException becomes onConsentError, not a
     * dialog.
     */
    @Throws(CmpNetworkException::class)
    open suspend fun getConsent(context: Context): List<Consent> = emptyList()

    /**
     * Hook for subclasses, does nothing by default.
     *
     * @param tcString consent TC string.
     */
    open fun update(tcString: String?) {
    }

    /**
     * Cancels any previous run before rebinding the activity and callback, so results from the old
     * run cannot reach the new callback. The new run starts uncancelled.
     */
    fun check(act: Activity, cb: ICmpConsentCallback) {
        // Ordering matters here. cancel() sets the flag true, dismisses the old dialog and drops
        // the old callback; a new unset flag is only made afterwards, so the new run is not seen
        // as cancelled.
        cancel()
        cancel = AtomicBoolean(false)

        ctxRef = WeakReference(act)
        callback = WeakReference(cb)

        (ctxRef.get() as? AppCompatActivity)?.lifecycle?.addObserver(this)
        // cancel() unregistered the previous content observer, so one is registered again for the
        // new activity.
        registerObserver(act)

        check()
    }

    /**
     * A missing local row yields an empty list rather than null.
     */
    fun getLocalConsents(context: Context, id: String): List<Consent> {
        val idCur = ConsentDatabase.getInstance(context).consentDao().getConsent(id)
        return if (idCur == null) emptyList() else getConsents(listOf(idCur))
    }

    /**
     * This returns the DAO's update result, or -1 when the consent cannot be turned into an
     * entity.
     */
    fun updateLocalConsent(context: Context, consent: Consent) =
        consent.toConsentEntity()?.let { entity ->
            ConsentDatabase.getInstance(context).consentDao().update(entity)
        } ?: -1

    /**
     * The consent is written locally before it is sent to the shared providers, and both steps run
     * off the main thread.
     */
    private fun addConsent(context: Context, consent: Consent) {
        launch {
            addLocalConsent(context, consent)
            addRemoteConsent(context, consent)
        }
    }

    /**
     * An insert result of -1L is taken as an existing row and answered with an update, which makes
     * this an upsert. Consents without an entity form are skipped.
     */
    fun addLocalConsent(context: Context, consent: Consent) {
        consent.toConsentEntity()?.let { consentEntity ->
            val id = ConsentDatabase.getInstance(context).consentDao().insert(consentEntity)
            if (id == -1L) {
                ConsentDatabase.getInstance(context).consentDao().update(consentEntity)
            }
        }
    }

    /**
     * Shared providers are queried only when the local store has nothing for this id. Their
     * results are concatenated in provider order, without removing duplicates.
     */
    fun getConsents(context: Context, id: String): List<Consent> {
        val consentsL = getLocalConsents(context, id)
        if (consentsL.isEmpty()) {
            val consentProviders = getConsentProvider(context)
            val consentsS = mutableListOf<Consent>()
            consentProviders.forEach { consentProvider ->
                consentsS.addAll(getSharedConsent(context, consentProvider, id))
            }
            return consentsS
        }
        return consentsL
    }

    /**
     * This works like getConsents, but the shared path loads every consent and then filters by
     * type, because there is no per-type shared query.
     */
    fun getConsentsForType(context: Context, type: Consent.ConsentType): List<Consent> {
        val consentsL = getLocalConsentsForType(context, type)
        if (consentsL.isEmpty()) {
            val consentProviders = getConsentProvider(context)
            val consentsS = mutableListOf<Consent>()
            consentProviders.forEach { consentProvider ->
                consentsS.addAll(getAllSharedConsent(context, consentProvider))
            }
            return consentsS.filter { it.type == type }
        }

        return consentsL
    }

    /**
     * This inserts into the "consents" path of every shared provider. A returned URI whose last
     * segment is "-1" means that provider already had the consent, so an update follows.
     * Exceptions are swallowed per provider, so one failing provider does not stop the rest.
     */
    fun addRemoteConsent(context: Context, consent: Consent) {
        val cv = consent.toConsentValue()
        val consentProviders = getConsentProvider(context)
        consentProviders.forEach { consentProvider ->
            try {
                val contentUri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .path("consents")
                    .authority(consentProvider.authority)
                    .build()
                val uri = context.contentResolver.insert(contentUri, cv)
                if (uri != null && uri.lastPathSegment == "-1") {
                    updateRemoteConsent(context, consent)
                }
            } catch (e: Exception) {
                // NOOP
            }
        }
    }

    /**
     * Local and remote removal run on a background coroutine, in that order.
     */
    fun removeConsent(context: Context, consent: Consent) {
        launch { // clear consents
            removeLocalConsent(context, consent)
            removeRemoteConsent(context, consent)
        }
    }

    fun removeLocalConsent(context: Context, consent: Consent) {
        ConsentDatabase.getInstance(context).consentDao().delete(consent.id)
    }

    /**
     * The update targets the "consent" path with no selection and relies on the values to identify
     * the consent; errors per provider are ignored.
     */
    fun updateRemoteConsent(context: Context, consent: Consent) {
        val cv = consent.toConsentValue()
        val consentProviders = getConsentProvider(context)
        consentProviders.forEach { consentProvider ->
            try {
                val contentUri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .path("consent")
                    .authority(consentProvider.authority)
                    .build()
                context.contentResolver.update(contentUri, cv, null, null)
            } catch (e: Exception) {
                // NOOP
            }
        }
    }

    fun removeRemoteConsent(context: Context, consent: Consent) {
        val consentProviders = getConsentProvider(context)
        consentProviders.forEach { consentProvider ->
            try {
                val contentUri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .path("consent")
                    .appendPath(consent.id)
                    .authority(consentProvider.authority)
                    .build()
                context.contentResolver.delete(contentUri, null, null)
            } catch (e: Exception) {
                // NOOP
            }
        }
    }

    /**
     * Actual consent checking process. Started in [check], must be cancelled manually or with the activity.
     *
     * @see [check].
     */
    open fun check() {
        // A cleared context ends the run silently, with no callback.
        job = launch { // download consent object
            val context = ctxRef.get() ?: return@launch
            var consent: Consent? = null
            var errorException: CmpNetworkException? = null
            try {
                consent = getConsent(context).firstOrNull()
            } catch (e: CmpNetworkException) {
                errorException = e
            }
            if (errorException == null) {
                if (consent != null) {
                    // Expiration and system time are compared in seconds. For example, an
                    // expiration of 1000 against a current time of 1001 counts as expired, so the
                    // dialog path is tried with the stored id, type and TC string.
                    if (consent!!.expiration < Cmp.getSystemTimeSec()) {
                        maybeShowCmpDialog(context, consent!!)
                    } else {
                        withContext(Dispatchers.Main) {
                            callback.get()?.onConsentSuccess(consent!!)
                        }
                    }
                } else {
                    // With no consent at all, the decision passes to the subclass hook, which does
                    // nothing by default.
                    maybeShowCmpDialog(context)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // A network error without a message is reported as an empty string.
                    callback.get()?.onConsentError(errorException!!.message ?: "")
                }
            }
        }
    }

    suspend fun maybeShowCmpDialog(context: Context, consent: Consent) {
        maybeShowDialog(context, consent.id, consent.type, consent.tcString)
    }

    /**
     * Try to show suggested Dialog - show it or dispatch incident. The decision runs in Main scope.
     *
     * @param id suggested id
     */
    suspend fun maybeShowDialog(
        context: Context, id: String, type: Consent.ConsentType?,
        tcString: String? = null,
        manualOpen: Boolean = false
    ) {
        // The database check runs before switching to Main so that the Room-style DAO calls stay
        // off the UI thread.
        val multipleViewActivated = checkMultipleViews(context, id)
        withContext(Dispatchers.Main) {
            when {
                // cantShowDlg takes precedence over the view throttle. Both refusal branches call
                // clearDialog(true), which drops any pending dialog and its view row.
                cantShowDlg -> {
                    (callback.get() as? ICmpCallback)?.onCmpDialogShowDisable()
                    clearDialog(true)
                }
                // Manual opens bypass the throttle, so a user can always reopen the dialog.
                multipleViewActivated and (manualOpen.not()) -> {
                    (callback.get() as? ICmpCallback)?.onCmpDialogMultipleViewsDisable()
                    clearDialog(true)
                }
                else -> showCmpDialog(context, id, type, tcString, manualOpen)
            }
        }
    }

    /**
     * A null activity counts as dead, so callers can pass ownerActivity directly.
     */
    fun isActivityDead(act: Activity?): Boolean =
        act == null || act.isFinishing || act.isDestroyed

    /**
     * Cancel currently opened dialog and finish the opening process, if there is any.
     */
    fun clearDialog(cancel: Boolean) {
        // The dismiss is skipped when there is no owner activity or the owner is finishing or
        // destroyed; the view record is still handled below.
        if (dialog?.ownerActivity != null && !isActivityDead(dialog?.ownerActivity)) {
            dialog?.dismiss()
        }

        ctxRef.get()?.let { ctx ->
            dialog?.let { dialog ->
                val hash = dialog.hashCode()
                // A cancelled dialog has its row deleted, so it no longer counts in
                // checkMultipleViews. Otherwise, only the close time is recorded.
                if (cancel) {
                    removeDialogRecord(ctx, hash)
                } else {
                    logCloseDialog(ctx, hash, null)
                }
            }
        }

        this.dialog = null
    }

    private fun removeDialogRecord(context: Context, hash: Int) {
        launch { // clear dialog record
            ConsentDatabase.getInstance(context).consentDlgViewsDao().delete(hash)
        }
    }

    /**
     * This becomes the id stored on view rows written by showDialog.
     */
    abstract val id: String

    abstract fun createFrom(act: Activity, cb: ICmpConsentCallback): CmpProvider

    /**
     * Called from prompt dialogs.
     *
     * @param consetAgreed true if the consent was given.
     */
    override fun closeDialog(consetAgreed: Boolean) {
        // Agreement keeps the view row with a close time, while refusal deletes the row so the
        // dialog can be offered again.
        clearDialog(!consetAgreed)
        (callback.get() as? ICmpCallback)?.onCmpDialogHide(consetAgreed)
    }

    /**
     * Called from CMP dialogs.
     *
     * @param errorCode    caused error code.
     * @param errorMessage Possible error message.
     */
    override fun errorDialog(errorCode: Int, errorMessage: String?) {
        (callback.get() as? ICmpCallback)?.onCmpDialogError(errorCode, errorMessage)
    }

    /**
     * Stopping the activity ends the whole run and drops the callback. Resuming needs check(act,
     * cb).
     */
    override fun onStop(owner: LifecycleOwner) = cancel()

    /**
     * Receives consents from WebView dialogs.
     *
     * @param url  url of the dialog page, its query carries the consent id.
     * @param data received consent in JSON formatting.
     */
    override fun onConsentSuccess(url: String?, data: String?) {
        // This is set only when the data parsed into a consent, and it drives the success logging
        // below.
        var realconsent: Consent? = null

        try {
            if (data != null) {
                val uri = Uri.parse(url)
                var id: String? = null
                var type: Consent.ConsentType? = null

                // When both parameters are present, rusId wins, because its branch is tested
                // first.
                uri.queryParameterNames.also {
                    when {
                        it.contains("rusId") -> {
                            id = uri.getQueryParameter("rusId")
                            type = Consent.ConsentType.RUSID
                        }
                        it.contains("sid") -> {
                            id = uri.getQueryParameter("sid")
                            type = Consent.ConsentType.SID
                        }
                    }
                }

                val manualOpen = uri.queryParameterNames.contains("manualOpen")

                val jsonConsent = JSONObject(data)

                // Without a recognised id parameter nothing is stored, but the dialog still closes
                // below.
                if (id != null && type != null) {
                    val consent = jsonConsent.optJSONObject("value")?.let {
                        Consent(it, id!!, type!!, manualOpen)
                    }

                    consent?.let { cst ->
                        realconsent = cst
                        onConsent(consent)
                    }
                }
            }
        } catch (e: JSONException) {
            // Malformed consent data is ignored.
        } catch (e: NullPointerException) {
            // Malformed consent data is ignored.
        }

        // Success is logged only for a parsed consent; the row is looked up by the current
        // dialog's hash.
        if (realconsent != null) {
            launch {
                ctxRef.get()?.also { ctx ->
                    dialog?.also { mdialog ->
                        logSuccessDialog(ctx, mdialog.hashCode(), realconsent!!.tcString)
                    }
                }
            }
        }
        // This runs for every outcome, so the dialog always closes and the callback receives
        // onCmpDialogHide(true), even when parsing failed.
        closeDialog(true)
    }

    /**
     * Shows dialog from WebView.
     *
     * @param url suggested url.
     */
    override fun showDialog(url: String) {
        // A cancelled run discards the prepared dialog instead of showing it.
        if (cancel.get()) {
            cancelDialog()
            return
        }

        // The dialog is shown only while its owner activity is alive. Otherwise the call does
        // nothing and no view is logged.
        if (dialog?.ownerActivity != null && !isActivityDead(dialog?.ownerActivity)) {
            dialog?.show()
            (callback.get() as? ICmpCallback)?.onCmpDialogShow()
            ctxRef.get()?.let { ctx ->
                dialog?.let { mydialog ->
                    val hash = mydialog.hashCode()
                    try {
                        val uri = Uri.parse(url)
                        val manualOpen = uri.queryParameterNames.contains("manualOpen")
                        // Only automatic opens are logged, which keeps manual opens out of the
                        // reshow throttle.
                        if (manualOpen.not()) {
                            logStartDialog(
                                ctx,
                                dialog?.hashCode() ?: 0,
                                manualOpen,
                                this.id,
                                null
                            )
                        }
                    } catch (e: NullPointerException) {
                        // NOOP
                    }
                }

            }
        }
    }

    /**
     * Lets the callback decide whether the dialog handles the url itself.
     *
     * @param url suggested new url load.
     * @return result of the override callback, false if there is none.
     */
    override fun shouldOverrideUrlLoading(url: String): Boolean {
        // A callback that does not implement the override interface yields false.
        val callval = (callback.get() as? ICmpDialogOverrideUrlLoadingCallback)?.shouldOverrideUrlLoading(url)
        return callval ?: false
    }

    /**
     * Convenience jump point for closing dialogs independently.
     */
    fun cancelDialog() = clearDialog(true)

    suspend fun showCmpDialog(
        context: Context,
        id: String,
        type: Consent.ConsentType?,
        tcString: String? = null,
        manualOpen: Boolean = false
    ) {
        // If this run was cancelled, the method returns before any UI is built.
        if (cancel.get()) {
            cancel()
            return
        }

        // For example, params ["a=1"], tcString "X" and manualOpen=true give
        // CMP_BE_URL?a=1&tcString=X&manualOpen. With no parts at all, the bare URL is used without
        // a "?".
        val tmp = mutableListOf<String>()
        tmp.addAll(getUrlParams())

        if (tcString != null) {
            tmp.add("tcString=$tcString")
        }

        if (manualOpen) {
            tmp.add("manualOpen")
        }

        val consentUrl = StringBuilder()

        consentUrl.append(Cmp.CMP_BE_URL)

        if (tmp.isNotEmpty()) {
            consentUrl.append("?")
            consentUrl.append(tmp.joinToString("&") { it })
        }

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cmp_layout, null)

        val dialogBuilder = AlertDialog.Builder(context, R.style.CmpDialog)
            .setView(dialogView)

        val webView = dialogView?.findViewById<CmpWebView>(R.id.cmpWebview)
            ?.apply {
                // This points the WebView's callback at this provider, so page events reach
                // showDialog, onConsentSuccess, closeDialog and errorDialog.
                callback = WeakReference(this@CmpProvider)
            }

        // allows the webview to use cookies, including third-party ones
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        cookieManager.flush()

        // The lambda blocks whichever thread calls it until getOauthToken returns.
        webView?.oauthTokenProvider = { runBlocking { getOauthToken() ?: "" } }
        webView?.loadUrl(consentUrl.toString())

        // The dialog is only created here. It becomes visible when the page triggers showDialog.
        dialog = dialogBuilder.create()

        (ctxRef.get() as? Activity)?.let { act ->
            dialog?.setOwnerActivity(act)
        }
        // Back presses and outside touches cannot close it, so it ends only through closeDialog,
        // cancelDialog or cancel.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

    }

    /**
     * This reads _ID, _TYPE, _RAW, _RAW_ITEMS and _LOCK from each row. A non-zero _LOCK means
     * system = true, and rows that Consent.create rejects are skipped.
     */
    private fun getConsents(consentsCursor: Cursor): MutableList<Consent> {
        val consents: MutableList<Consent> = mutableListOf()

        val idIndex = consentsCursor.getColumnIndex("_ID")
        val typeIndex = consentsCursor.getColumnIndex("_TYPE")

        val rawIndex = consentsCursor.getColumnIndex("_RAW")
        val rawItemsIndex = consentsCursor.getColumnIndex("_RAW_ITEMS")
        val systemIndex = consentsCursor.getColumnIndex("_LOCK")

        while (consentsCursor.moveToNext()) {
            val id = consentsCursor.getString(idIndex)
            val type = Consent.getType(consentsCursor.getString(typeIndex))
            val raw = consentsCursor.getString(rawIndex)
            val rawItems = consentsCursor.getString(rawItemsIndex)
            val system = consentsCursor.getInt(systemIndex) != 0

            Consent.create(id, type, raw, rawItems, system)?.let { consent ->
                consents.add(consent)
            }
        }

        return consents

    }

    /**
     * Only changes made by other processes are handled. The locally stored consent with the newest
     * lastUpdated timestamp is sent to the callback on the main thread.
     */
    override fun onChange(selfChange: Boolean, consentId: String) {
        // changes made by this process itself are ignored
        if (selfChange.not()) {
            ctxRef.get()?.let { context ->
                launch {
                    // the most recently updated local consent
                    val consent = getLocalConsents(context, consentId)
                        .maxByOrNull { it.getTimestampFromDate(it.lastUpdated) }

                    withContext(Dispatchers.Main) {
                        consent?.let { callback.get()?.onConsentSuccess(it) }
                    }
                }
            }
        }
    }

    /**
     * Convenience jump point for canceling checking process of this dialog.
     */
    fun cancel() {
        // This replaces the flag object with a true one, then dismisses and forgets the dialog,
        // deleting its view row. It stops the check coroutine, detaches the lifecycle and content
        // observers, and drops the callback so late results reach no one.
        cancel = AtomicBoolean(true)
        clearDialog(true)
        if (job?.isActive == true) {
            job?.cancel()
        }
        (ctxRef.get() as? AppCompatActivity)?.lifecycle?.removeObserver(this)
        consentObserver?.let { ctxRef.get()?.contentResolver?.unregisterContentObserver(it) }
        job = null
        callback = WeakReference(null)
    }

    fun isActive(): Boolean {
        // The provider counts as active while the check coroutine runs or the dialog is on screen.
        return (job?.isActive == true) || (dialog?.isShowing == true)
    }

    /**
     * A consent is stored locally, then shared with providers, and only then reported on the main
     * thread. If the context is gone, nothing happens.
     */
    private fun onConsent(consent: Consent) {
        val context = ctxRef.get() ?: return
        launch {
            addLocalConsent(context, consent)
            addRemoteConsent(context, consent)
            withContext(Dispatchers.Main) {
                callback.get()?.onConsentSuccess(consent)
            }
        }
    }

    fun registerObserver(context: Context) {
        val consProvInfo: ProviderInfo? = try {
            context.packageManager.getProviderInfo(
                ComponentName(context, ConsentProvider::class.java.name),
                0
            )
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (consProvInfo != null) {
            val observe = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(consProvInfo.authority)
                .path("consent")
                .build()
            context.contentResolver.registerContentObserver(
                observe, true,
                ConsentObserver(consProvInfo.authority, this, Handler(Looper.getMainLooper()))
                    .also { consentObserver = it }
            )
        }
    }
}
