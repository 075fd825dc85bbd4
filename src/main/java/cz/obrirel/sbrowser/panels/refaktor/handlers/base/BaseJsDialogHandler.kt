/*
 * Throttles JavaScript alert, confirm and prompt dialogs per domain of the page URL, keeping one
 * JsAlertState per domain in a map. The first dialog from a domain is left to the caller by
 * returning false. Later ones get this class's own dialog with a "do not show again" button, and
 * once that is chosen, the domain's dialogs are cancelled at once. The dialog's callback updates
 * the map and settles the JsResult, and invalidate() lets every domain start over.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.EditText

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.refaktor.handlers.JsDialogHandler

import java.util.HashMap

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.appcompat.app.AlertDialog

open class BaseJsDialogHandler : JsDialogHandler {
    /**
     * Per-domain record, changed only by copy() written back into the map; count only ever reaches
     * 1, since just the first-dialog branch raises it.
     */
    data class JsAlertState(
        val lastShowTime: Long,
        val doNotShow: Boolean = false,
        val count: Int = 0,
        val alertDialog: AlertDialog? = null,
    )

    /**
     * Returns false only for a domain's first dialog; otherwise true, with the result settled now
     * or later in the dialog callback.
     */
    private fun evaluateJsAlerts(
        view: WebView,
        url: String,
        type: JsDialogHandler.JsDialogType,
        message: String?,
        value: String?,
        result: JsResult?,
        domainMap: HashMap<String, JsAlertState>
    ): Boolean {
        /**
         * When no domain can be read from the URL, the block is skipped and true is returned
         * without touching result.
         */
        Utils.getDomainFromUrl(url)?.let { domain ->
            val domainState = domainMap[domain] ?: JsAlertState(0)
            when {
                // Blocked domain: the result is cancelled at once, and true keeps the caller from
                // showing anything.
                domainState.doNotShow -> {
                    result?.cancel()
                    return true
                }
                // Example: count 0 becomes 1 with the current time, this dialog goes to the
                // caller, and the domain's next one reaches the else branch.
                domainState.count <= 0 -> {
                    domainMap.set(domain, domainState.copy(count = domainState.count + 1, lastShowTime = System.currentTimeMillis()))
                    return false
                }
                else -> {
                    // A stored dialog means one is already open for the domain, so no second one
                    // is stacked.
                    if (domainState.alertDialog == null) {
                        // show() returns at once, so the map records the open dialog; the callback
                        // later replaces the entry with alertDialog cleared.
                        domainMap.set(domain, domainState.copy(
                            alertDialog = showDoNotShowAlertForDomain(
                                view.context,
                                domain,
                                type,
                                message,
                                value
                            ) { promptText, isDoNotShowAgainChecked ->
                                domainMap.set(domain, domainState.copy(doNotShow = isDoNotShowAgainChecked ?: false, alertDialog = null, lastShowTime = System.currentTimeMillis()))
                                // true comes from the neutral button, false from OK, and null from
                                // Cancel or from cancelling the dialog.
                                when (isDoNotShowAgainChecked) {
                                    true -> {
                                        result?.cancel()
                                    }
                                    // A prompt is confirmed with the typed text, while alert and
                                    // confirm confirm without a value.
                                    false -> {
                                        when (result) {
                                            is JsPromptResult -> result.confirm(promptText)
                                            else -> result?.confirm()
                                        }
                                    }
                                    else -> {
                                        result?.cancel()
                                    }
                                }
                            }
                        ))
                    }
                }
            }
        }

        return true
    }

    private val jsDomainMap = HashMap<String, JsAlertState>()

    override fun handleDialog(view: WebView, url: String, message: String?, value: String?, result: JsResult?, type: JsDialogHandler.JsDialogType): Boolean {
        return evaluateJsAlerts(view, url, type, message, value, result, jsDomainMap)
    }

    override fun invalidate() {
        jsDomainMap.clear()
    }

    /**
     * Builds and shows the domain dialog; callback gets the prompt text (null unless a prompt) and
     * the choice as true, false or null.
     */
    private fun showDoNotShowAlertForDomain(
        context: Context,
        domain: String,
        type: JsDialogHandler.JsDialogType,
        message: String?,
        value: String?,
        callback: (String?, Boolean?) -> Unit
    ): AlertDialog {
        val builderItem = MaterialAlertDialogBuilder(context, 0)

        // Title
        builderItem.setTitle(SpannableStringBuilder().apply {
            val titleBoldSpan = StyleSpan(Typeface.BOLD)
            val colorSpan = ForegroundColorSpan(context.getColor(R.color.primary_1))

            // start is 0 on the fresh builder, so both spans cover the whole title.
            val start = length
            append(context.getString(R.string.websites_js_prompt_dialog_title, domain))
            setSpan(colorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(titleBoldSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })

        // Message
        builderItem.setMessage(SpannableStringBuilder().apply {
            val colorSpan = ForegroundColorSpan(context.getColor(R.color.primary_1))
            val start = length
            append(message)
            setSpan(colorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })

        // Stays null unless the dialog is a prompt, so alert and confirm pass null text.
        var editText: EditText? = null
        if (type == JsDialogHandler.JsDialogType.PROMPT) {
            editText = EditText(context).apply {
                inputType = InputType.TYPE_CLASS_TEXT
                // Prefills the page's default value, with null shown as empty.
                setText(value ?: "")
            }

            builderItem.setView(editText)
        }

        // Button "OK" (Yes)
        builderItem.setPositiveButton(
            SpannableStringBuilder().apply {
                // OK reports false, which confirms the JsResult.
                val yesText = context.getString(R.string.ok)
                val spanYes = StyleSpan(Typeface.BOLD)
                val start = length
                append(yesText)
                setSpan(spanYes, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        ) { _, _ ->
            callback.invoke(editText?.text?.toString(), false)
        }

        // Button "Cancel" (No)
        if (type != JsDialogHandler.JsDialogType.ALERT) {
            // Only confirm and prompt get Cancel; it reports null, which cancels the result.
            builderItem.setNegativeButton(
                SpannableStringBuilder().apply {
                    val noText = context.getString(R.string.cancel)
                    val spanNo = StyleSpan(Typeface.BOLD)
                    val start = length
                    append(noText)
                    setSpan(spanNo, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            ) { _, _ ->
                callback.invoke(editText?.text?.toString(), null)
            }
        }

        // Neutral button "Do not show again"
        builderItem.setNeutralButton(
            SpannableStringBuilder().apply {
                // Reports true: the result is cancelled and the domain blocked from then on.
                val cancelText = context.getString(R.string.websites_js_prompt_dialog_message)
                val spanCancel = StyleSpan(Typeface.BOLD)
                val start = length
                append(cancelText)
                setSpan(spanCancel, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        ) { _, _ ->
            callback.invoke(editText?.text?.toString(), true)
        }

        // Cancelling the dialog reports no choice
        builderItem.setOnCancelListener {
            // Back press or outside touch, allowed by setCancelable(true), reports null like
            // Cancel, so the result still gets settled.
            callback.invoke(editText?.text?.toString(), null)
        }

        // The dialog can be cancelled
        builderItem.setCancelable(true)

        return builderItem.show()
    }
}
