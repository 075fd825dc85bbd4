/*
 * Shows a diagnostics screen with the app version code, stored SSID, user agent and Firebase
 * installation ID, plus buttons that clear, send or display the log files handled by
 * FileLoggingTree. Displaying a log hides the content panel, reads the latest log file into
 * `logs`, colours its separator lines and scrolls to the end. Back then brings the panel back and
 * empties `logs`. A non-empty `logs` is what marks the log view as open: saving keeps only a flag
 * and scroll offsets, and restoring rereads the latest file. The screen refuses to start unless it
 * was launched through createIntent.
 */
package cz.obrirel.sbrowser.debug

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.logging.FileLoggingTree
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.setUpInsets
import androidx.appcompat.app.AppCompatActivity as HostActivity

class DebugActivity : HostActivity() {

	companion object {
		private const val KEY_LOGS = "key_logs"
		private const val KEY_SCROLL_POSITION_Y = "key_scroll_position_y"
		private const val KEY_SCROLL_POSITION_X = "key_scroll_position_x"
		/**
		 * Extra set only by createIntent; onCreate throws when it is absent or false.
		 */
		private const val KEY_LAUNCHED_CORRECTLY = "launched_correctly_debug"

		fun createIntent(context: Context): Intent {
			return Intent(Intent(context, DebugActivity::class.java)).apply {
				putExtra(KEY_LAUNCHED_CORRECTLY, true)
			}
		}
	}

	private var content: View? = null
	private var scrollLog: ScrollView? = null
	private var logs: String? = null
	private var textLog: TextView? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Any launch without the extra crashes here, before a layout is set.
		if (!intent.getBooleanExtra(KEY_LAUNCHED_CORRECTLY, false)) {
			throw IllegalStateException("Not allowed to launch debug activity.")
		}

		setContentView(R.layout.activity_debug)

		content = findViewById(R.id.lay_debug_content)
		scrollLog = findViewById<View>(R.id.scroll_debug_log) as ScrollView
		textLog = findViewById<View>(R.id.text_debug_log) as TextView
		findViewById<View>(R.id.btn_debug_send_log).setOnClickListener(this::onSendLogsClick)
		findViewById<View>(R.id.btn_debug_clear_log).setOnClickListener(this::onClearLogsClick)
		findViewById<View>(R.id.btn_debug_show_log).setOnClickListener(this::onShowLogClick)
		findViewById<TextView>(R.id.text_debug_app_version).text = getString(R.string.debug_app_version_code, 160101001)
		findViewById<TextView>(R.id.text_debug_ssid).text = getString(R.string.debug_ssid, PersistentConfig.getInstance(this).ssid)
		findViewById<TextView>(R.id.text_debug_app_user_agent).text = PersistentConfig.getInstance(this).userAgent
		// The ID arrives asynchronously, and its text view stays unfilled until the task
		// completes.
		FirebaseInstallations.getInstance().id.addOnCompleteListener(this::onInstallationIdReady)

		setUpInsets()
	}

	/**
	 * A failed task still fills the label, with "n/a" in place of the ID.
	 */
	private fun onInstallationIdReady(task: Task<String>) {
		val firebaseInstallationIdDebug = findViewById<TextView>(R.id.text_debug_installation_id)
		firebaseInstallationIdDebug.text = getString(
				R.string.debug_firebase_installation_id,
				if (task.isSuccessful) task.result
				else "n/a"
		)
	}

	private fun onClearLogsClick(@Suppress("UNUSED_PARAMETER") view: View) {
		if (FileLoggingTree.clearLogs(this)) {
			Toast.makeText(this, R.string.debug_deleted, Toast.LENGTH_SHORT).show()
		} else {
			Toast.makeText(this, R.string.debug_deleted_error, Toast.LENGTH_SHORT).show()
		}
	}

	private fun onSendLogsClick(@Suppress("UNUSED_PARAMETER") view: View) {
		// An empty list means there is nothing to attach, so no chooser is opened.
		val uris = FileLoggingTree.listLogFilesUris(this)
		if (uris.isEmpty()) {
			Toast.makeText(this, R.string.debug_no_logs, Toast.LENGTH_SHORT).show()
		}
		else {
			startEmailIntent(uris)
		}
	}

	private fun onShowLogClick(@Suppress("UNUSED_PARAMETER") view: View) {
		val log = FileLoggingTree.getLatestLogFile(this)
		if (log == null) {
			Toast.makeText(this, R.string.debug_no_logs, Toast.LENGTH_SHORT).show()
		} else {
			logs = FileLoggingTree.readLogFile(log)
			showLog()
			// Posted so it runs after the new text is laid out, when the full content height is
			// known.
			scrollLog!!.post { scrollLogToBottom() }
		}
	}

	private fun scrollLogToBottom() {
		scrollLog!!.fullScroll(View.FOCUS_DOWN)
	}

	private fun showLog() {
		// The hidden panel is the state onBackPressed checks to decide whether to close the log or
		// the activity.
		content!!.visibility = View.GONE
		enhanceLogSeparators(logs)
	}

	/**
	 * Colours every occurrence of the separator in the log text and puts the styled text into the
	 * log view.
	 */
	@Suppress("SameParameterValue")
	private fun enhanceLogSeparators(logs: String?) {
		val htmlLogs = SpannableString(logs)

		val separator = "---------------------------"
		var searchIndex = 0
		var separatorIndex: Int
		while (true) {
			// Each search resumes just past the previous match. For example, separators at 0 and
			// 40 (length 27) get spans 0..27 and 40..67, and then indexOf returns -1, which ends
			// the loop.
			separatorIndex = logs!!.indexOf(separator, searchIndex)
			if (separatorIndex >= 0) {
				val colorSpan = ForegroundColorSpan(getColor(R.color.primary_1))
				searchIndex = separatorIndex + separator.length
				htmlLogs.setSpan(colorSpan, separatorIndex, searchIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			} else break
		}
		textLog!!.text = htmlLogs
	}

	private fun startEmailIntent(uris: ArrayList<Uri>) {
		val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
		intent.type = "text/plain"
		// Lets the receiving app read the log file URIs.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		intent.putExtra(Intent.EXTRA_EMAIL, "")
		intent.putExtra(Intent.EXTRA_SUBJECT, "SBrowser Logy")
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
		startActivity(Intent.createChooser(intent, "SBrowser Logy"))
	}

	override fun onBackPressed() {
		// With the panel visible, back leaves the screen; otherwise it only closes the log view.
		if (content!!.visibility == View.VISIBLE) {
			super.onBackPressed()
		} else {
			content!!.visibility = View.VISIBLE
			// Emptying `logs` stops onSaveInstanceState from recording an open log.
			logs = ""
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Only a flag and the scroll offsets are stored; the text is reread from disk on restore.
		if (!TextUtils.isEmpty(logs)) {
			outState.putBoolean(KEY_LOGS, true)
			outState.putInt(KEY_SCROLL_POSITION_Y, scrollLog!!.scrollY)
			outState.putInt(KEY_SCROLL_POSITION_X, scrollLog!!.scrollX)
		}
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		super.onRestoreInstanceState(savedInstanceState)
		// If no log file exists any more, nothing is shown and the content panel stays.
		val log = if (savedInstanceState.containsKey(KEY_LOGS)) FileLoggingTree.getLatestLogFile(this) else null
		if (log != null) {
			logs = FileLoggingTree.readLogFile(log)
			showLog()
			val scrollX = savedInstanceState.getInt(KEY_SCROLL_POSITION_X)
			val scrollY = savedInstanceState.getInt(KEY_SCROLL_POSITION_Y)
			// Puts the log view back at the offsets saved in onSaveInstanceState.
			scrollLog!!.scrollTo(scrollX, scrollY)
		}
	}
}
