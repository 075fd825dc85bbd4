/*
 * Runs a feedback form that collects a name, an email, a category and a message, checks them, and
 * sends them in the background. onCreate finds the views, fills the name from the current user
 * profile, and watches the profile so its display name fills the email field. Picking a spinner
 * item swaps in a category tooltip, which splitUrl builds by turning markdown-style links into
 * clickable spans. The send button calls processForm, which checks the fields in a fixed order and
 * then starts observing the async view model before it runs the send. The result comes back to
 * onAsyncResult, which logs success or opens an error dialog.
 */
package cz.obrirel.sbrowser.feedback

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.async.ProcessAsyncViewModel
import cz.obrirel.sbrowser.async.ThrowingFunction
import cz.obrirel.sbrowser.exception.HttpURLConnectionException
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.setUpInsets
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.user.profile.UserProfile
import cz.obrirel.sbrowser.view.BrowserSnackbar
import cz.obrirel.sbrowser.view.SmartOnClickListener
import cz.obrirel.sbrowser.view.ViewUtils
import cz.obrirel.sbrowser.view.dialog.OkDialogFragment

import java.util.ArrayList

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity as HostActivity
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.user.UserProvider.Companion.getUserName

class FeedbackActivity : HostActivity() {

    /**
     * Form views stay null until onCreate looks them up, so the handlers reach them through safe
     * calls.
     */
    private var nameEdit: TextInputEditText? = null
    private var emailEdit: TextInputEditText? = null
    private var msgEdit: TextInputEditText? = null
    private var spinner: Spinner? = null

    private var frameLayout: LinearLayout? = null

    private var scrollView: ScrollView? = null

    /**
     * Filled once by getTooltips with one entry per spinner category, in positions 1 to 4.
     */
    private var toolTips: MutableList<SpannableString> = ArrayList()

    private var source: String? = null
    /**
     * Resolved lazily on first use through ViewModelProvider, so the instance is scoped to this
     * activity and outlives configuration changes.
     */
    private val async: ProcessAsyncViewModel by lazy { this.createAsyncViewModel() }
    private fun createAsyncViewModel(): ProcessAsyncViewModel {
        return ViewModelProvider(this).get(ProcessAsyncViewModel::class.java)
    }

    /**
     * A new span is built on each read, and unlike the other tooltips this text does not go
     * through splitUrl, so any link markup in it stays literal.
     */
    val text1: SpannableString
        get() = SpannableString(getString(R.string.feedback_tooltip_problem))

    companion object {
        // Passed to async.run and handed back to onAsyncResult, which consumes it.
        private const val RC_SEND_FEEDBACK = 0
        // Intent extra key whose value is attached as the "source" parameter to the back and send
        // analytics events.
        const val EXTRA_SOURCE = "extra_source"
    }


    /**
     * Appends without clearing, so a second call would add duplicate tooltips; onCreate calls it
     * once.
     */
    private fun getTooltips() {
        toolTips.add(text1)
        toolTips.add(splitUrl(getString(R.string.feedback_tooltip_improvement)))
        toolTips.add(splitUrl(getString(R.string.feedback_tooltip_login_trouble)))
        toolTips.add(splitUrl(getString(R.string.feedback_tooltip_help)))
    }

    /**
     * Acts as the snackbar action: it focuses the field, opens the keyboard and scrolls to it, and
     * a null field (the category error) does nothing.
     */
    private fun focusErrorField(text: EditText?) {
        text?.apply {
            requestFocus()
            ViewUtils.showKeyboard(this@FeedbackActivity, this)
        }
        text?.let { scrollToView(it) }
    }

    /**
     * A null error logs the sent event, an HttpURLConnectionException opens the generic error
     * dialog, and any other exception opens the network error dialog; in every case the request
     * code is then passed to async.consume.
     */
    private fun onAsyncResult(requestCode: Int, result: Any?, error: Exception?) {
        if (error == null) {
            Analytics.logEvent(AnalyticsEvent.EVENT_HELP_FEEDBACK_SENT)
        } else {
            if (error is HttpURLConnectionException) {
                showErrorDialog()
            } else {
                showNetworkErrorDialog()
            }
        }
        async.consume(requestCode)
    }

    /**
     * Runs on each profile emission, so a non-null display name overwrites whatever is in the
     * email field, while a null profile or name leaves it as it is.
     */
    private fun onProfileChanged(profile: UserProfile?) {
        profile?.accountDisplayName?.let { name ->
            emailEdit?.setText(name)
        }
    }

    private fun onBackClicked(view: View) {
        Analytics.logEvent(
            AnalyticsEvent.SETTINGS_FEEDBACK_BACK_CLICK.addParam("source", source)
        )
        finish()
    }

    private fun onThanksDialogClicked(dialog: DialogInterface, which: Int) {
        finish()
    }

    /**
     * Checks run in the order name, email empty, email pattern, category, message, and the first
     * failure shows a snackbar and returns. For example, a name of three spaces trims to empty and
     * stops at the name error.
     */
    private fun processForm() {
        val persistence = PersistentConfig.getInstance(this)
        // The Feedback carries the ssid and user agent from PersistentConfig alongside the form
        // values.
        val feedback = Feedback(persistence.ssid, persistence.userAgent)
        var eventSubType = ""
        feedback.name = nameEdit?.text.toString().trim()
        feedback.email = emailEdit?.text.toString().trim()
        feedback.msg = msgEdit?.text.toString().trim()
        if (TextUtils.isEmpty(feedback.name)) {
            showError(R.string.feedback_error_name, R.string.feedback_error_fill, nameEdit)
            return
        }
        if (TextUtils.isEmpty(feedback.email)) {
            showError(R.string.feedback_error_email_empty, R.string.feedback_error_fill, emailEdit)
            return
        } else if (!Patterns.EMAIL_ADDRESS.matcher(feedback.email).matches()) {
            showError(R.string.feedback_error_email, R.string.edit, emailEdit)
            return
        }
        // Position 0 adds no type. Positions 1 to 4 add that adapter item's text and set a
        // subtype, so position 2 adds item 2 and "idea".
        when (spinner?.selectedItemPosition) {
            1 -> {
                feedback.types.add(spinner?.adapter?.getItem(1).toString())
                eventSubType = "problem"
            }
            2 -> {
                feedback.types.add(spinner?.adapter?.getItem(2).toString())
                eventSubType = "idea"
            }

            3 -> {
                feedback.types.add(spinner?.adapter?.getItem(3).toString())
                eventSubType = "login"
            }

            4 -> {
                feedback.types.add(spinner?.adapter?.getItem(4).toString())
                eventSubType = "function"
            }
        }
        // Empty when position 0 is selected or the spinner is missing, and a null field means the
        // snackbar action focuses nothing.
        if (feedback.types.isEmpty()) {
            showError(R.string.feedback_error_category, R.string.feedback_error_choose, null)
            return
        }
        if (TextUtils.isEmpty(feedback.msg)) {
            showError(R.string.feedback_error_opinion, R.string.feedback_error_compose, msgEdit)
            return
        }

        // Reaching this point needs a non-empty type list, and each branch that adds a type also
        // sets eventSubType.
        if (eventSubType.isNotEmpty()) {
            Analytics.logEvent(
                AnalyticsEvent.SETTINGS_FEEDBACK_SEND_CLICK.addParam("type", eventSubType)
                    .addParam("source", source)
            )
        }

        // The observer is registered before run so the outcome reaches onAsyncResult.
        startObservingAsync()
        // feedback.send runs inside the view model; anything it throws comes back as the error
        // argument of onAsyncResult.
        async.run(RC_SEND_FEEDBACK, object : ThrowingFunction<Void?>() {
            override fun invokeOrThrow(): Void? {
                feedback.send()
                return null
            }
        })
        nameEdit?.clearFocus()
        msgEdit?.clearFocus()
        emailEdit?.clearFocus()
        // The thanks dialog opens as soon as the send starts, without waiting for the result, and
        // its OK button finishes the activity.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.feedback_thanks_title))
            .setMessage(getString(R.string.feedback_dialog_message))
            .setPositiveButton(
                getString(android.R.string.ok),
                DialogInterface.OnClickListener { dialog, which ->
                    onThanksDialogClicked(
                        dialog,
                        which
                    )
                })
            .show()
    }

    /**
     * Posting defers the scroll until the scroll view's queued work, such as a pending layout, has
     * run.
     */
    private fun scrollToView(view: View) {
        scrollView?.post {
            smoothScrollToView(view)
        }
    }

    private fun smoothScrollToView(view: View) {
        // view.top is measured within the view's own parent and is used directly as the scroll
        // offset.
        scrollView?.smoothScrollTo(0, view.top)
    }

    /**
     * Finishes without logging the back-click event that the toolbar button sends.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_feedback)
        val toolbar: Toolbar = findViewById<MaterialToolbar>(R.id.toolbar);
        toolbar.setTitle(R.string.feedback_title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back)
        toolbar.setNavigationOnClickListener(::onBackClicked)
        frameLayout = findViewById(R.id.root)
        scrollView = findViewById(R.id.scroll)
        // May be null when the caller set no extra; the null is then sent as the analytics source.
        source = intent.getStringExtra(EXTRA_SOURCE)
        val tooltip = findViewById<TextView>(R.id.tooltip)
        // The tooltip stays hidden until a category is picked, and LinkMovementMethod makes its
        // URLSpans clickable.
        tooltip?.apply {
            visibility = View.GONE
            movementMethod = LinkMovementMethod.getInstance();
        }

        val adapter = ArrayAdapter.createFromResource(
            this, R.array.spinner_items, R.layout.item_spinner
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinnerDrop = findViewById<ImageView>(R.id.spinner_drop)

        spinner = findViewById(R.id.spinner)
        spinner?.adapter = FeedbackAdapter(adapter, R.layout.item_spinner, this)
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Position 0 shows the down arrow and every other position shows the up arrow.
                if (pos == 0) {
                    spinnerDrop.setImageResource(R.drawable.ic_3_drop_down)
                } else {
                    spinnerDrop.setImageResource(R.drawable.ic_3_drop_up)
                }
                // Position 0 changes neither the tooltip text nor its visibility, so an earlier
                // tooltip stays on screen.
                when (pos) {
                    1 -> {
                        tooltip.text = text1
                        tooltip.visibility = View.VISIBLE
                    }
                    2 -> {
                        tooltip.text = splitUrl(getString(R.string.feedback_tooltip_improvement))
                        tooltip.visibility = View.VISIBLE
                    }
                    3 -> {
                        tooltip.text = splitUrl(getString(R.string.feedback_tooltip_login_trouble))
                        tooltip.visibility = View.VISIBLE
                    }
                    4 -> {
                        tooltip.text = splitUrl(getString(R.string.feedback_tooltip_help))
                        tooltip.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        emailEdit = findViewById(R.id.email_edit)
        msgEdit = findViewById(R.id.msg_edit)


        PersistentConfig.getInstance(this)
        nameEdit = findViewById(R.id.name_edit)
        val userProfile = UserProvider.getUserProvider(this).profile.value
        // Falls back to an empty string when there is no profile or getUserName returns null.
        var name = if (userProfile != null) userProfile.getUserName(this) else ""
        if (name == null) {
            name = ""
        }
        if (name.length > 0) {
            nameEdit?.setText(name);
            // Selecting from the length to the length puts the cursor at the end of the filled
            // name.
            nameEdit?.let { it.setSelection(it.length(), nameEdit?.length()!!) }
        }

        val userProfileLiveData = UserProvider.getUserProvider(this).profile
        // The observer is bound to this activity's lifecycle and calls onProfileChanged with each
        // profile value.
        userProfileLiveData.observe(this, ::onProfileChanged)
        val sendBtn = findViewById<TextView>(R.id.send_btn)
        sendBtn.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                processForm()
            }
        })

        getTooltips();

        ViewUtils.hideKeyboard(this)
        setUpInsets()
    }

    override fun onStart() {
        super.onStart()
        Analytics.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Analytics.onStop()
    }

    private fun showError(
        @StringRes msgResId: Int,
        @StringRes btnResId: Int,
        editView: EditText?
    ) {
        // frameLayout is non-null only after onCreate, and the snackbar stays for 5000 ms with
        // btnResId as its action label.
        BrowserSnackbar.make(frameLayout!!, msgResId, 5000).apply {
            setAction(btnResId) { focusErrorField(editView) }
            show()
        }
    }

    private fun showErrorDialog() {
        OkDialogFragment.showDialog(
            R.string.feedback_error_title,
            supportFragmentManager,
            OkDialogFragment.TAG
        )
    }

    private fun showNetworkErrorDialog() {
        OkDialogFragment.showDialog(
            R.string.feedback_send_network_error,
            supportFragmentManager,
            OkDialogFragment.TAG
        )
    }


    /**
     * Example: "Tap [here](x) now" becomes "Tap here now", with URLSpan("x") over characters 4 to
     * 8. The first pass swaps each full markup for its label, and the second places spans on the
     * rewritten text.
     */
    fun splitUrl(text: String): SpannableString {
        // The label excludes "]" and the target excludes ")", so a target containing ")" ends at
        // that character.
        val regex = Regex("\\[([^\\]]+)]\\(([^)]+)\\)") // odchycení odkazů

        val matches = regex.findAll(text)

        var result = text

        // Odstranění markdown tag
        for (match in matches) {
            val label = match.groupValues[1]
            val url = match.groupValues[2]
            result = result.replace("[$label]($url)", match.groupValues[1])
        }

        // uložení textu + aktivace linků
        val spannableString = SpannableString(result)
        for (match in matches) {
            // indexOf finds the first occurrence of the label in the rewritten text, which can be
            // earlier text that matches the label rather than the replaced link.
            val start = result.indexOf(match.groupValues[1])
            val end = start + match.groupValues[1].length
            // The fixed scheme prefix is stripped, so the span opens only the part after it.
            val url = match.groupValues[2].replace("szn-sbrowser://open?url=", "")

            spannableString.setSpan(URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /**
     * Each call creates and registers a new observer that forwards every result to onAsyncResult.
     */
    private fun startObservingAsync() {
        val observer = async.createObserver { requestCode: Int, result: Any?, error: Exception? ->
            onAsyncResult(
                requestCode,
                result,
                error
            )
        }
        async.observe(this, observer)
    }
}
