/*
 * Shows a dialog in one of two layouts, picked by the questionnaire argument, and turns each
 * button press into an action string. The action string is posted through the fragment result API
 * under a private request key. showEmailDialog registers a ResultListener on the activity's
 * fragment manager and returns an unshown fragment, which the caller must show itself.
 * ResultListener then maps the action to one EmailDialogFragmentListener callback plus an
 * analytics event. Each button sets resolved before dismissing, so onDismiss logs a close event
 * only when the dialog goes away without a button, such as a touch outside.
 */
package cz.obrirel.sbrowser

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.setFragmentResult
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class EmailDialogFragment : DialogFragment() {

    /**
     * Set to true only by the click handlers, just before dismiss. When it is true, onDismiss
     * skips the close event.
     */
    private var resolved: Boolean = false
    /**
     * Set again in every onCreateDialog; onDismiss reads it to pick which close event to log.
     */
    private var isFallback: Boolean = true

    private val dialogTheme: Int
        get() = R.style.EmailDialogFragment

    /**
     * Both buttons post an action and close the dialog; the promo show event is logged each time
     * the dialog is built.
     */
    private fun initFallbackDialog(dialog: Dialog) {
        dialog.findViewById<View>(R.id.email_understand)
            .setActionListener(ACTION_UNDERSTAND)
        dialog.findViewById<View>(R.id.email_classic)
            .setActionListener(ACTION_BACK_TO_CLASSIC)
        Analytics
            .logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_PROMO_SHOW)
    }

    /**
     * Cancel posts its action directly, while the switch button first checks that a radio option
     * is selected.
     */
    private fun initQuestionnaireDialog(dialog: Dialog) {
        dialog.findViewById<View>(R.id.email_questionnaire_cancel)
            .setActionListener(ACTION_CANCEL)
        dialog.findViewById<Button>(R.id.email_questionnaire_switch)
            .setOnClickListener { onQuestionnaireSwitchClick(dialog, this, it) }
        Analytics
            .logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_SHOW)
    }

    /**
     * Inside this extension, this is the View, so the fragment must be named with a label.
     */
    private fun View.setActionListener(action: String) =
        setOnClickListener { onActionListenerClick(this@EmailDialogFragment, action, it) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bundle.getBoolean gives false for a missing key, so a bundle without the extra selects
        // the fallback layout. Only null arguments or an explicit true yields false here and picks
        // the questionnaire.
        isFallback = arguments?.getBoolean(EXTRA_QUESTIONNAIRE) == false
        val layout =
            if (isFallback) R.layout.layout_email_fallback_dialog else R.layout.layout_email_dialog_questionnaire
        return AlertDialog.Builder(requireContext(), dialogTheme)
            .apply {
                setView(layout)
                // clears the builder's cancelable flag
                setCancelable(false)
            }.create()
            .apply {
                // A touch outside dismisses without a button, which leaves resolved false and
                // makes onDismiss log the close event.
                setCanceledOnTouchOutside(true)
                // Installs the view set above, so that the buttons can be looked up before show.
                create()
                // This runs on every dialog creation, so a recreated fragment logs its show event
                // again.
                if (isFallback) initFallbackDialog(this) else initQuestionnaireDialog(this)
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // A button already reported its own outcome, so logging a close here would count the same
        // dismissal twice.
        if (resolved) {
            return
        }
        if (isFallback) {
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_PROMO_CLOSE)
        } else {
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_CLOSE)
        }
    }

    interface EmailDialogFragmentListener {

        fun onUnderstandClick()
        fun onBackToClassicClick()
        fun onCancelClick()
        /**
         * Receives the selected answer's analytics action string, or an empty string when the
         * checked id is unknown; it is nullable because Bundle.getString may return null.
         */
        fun onSwitchClick(option: String?)
    }

    class ResultListener(private val listener: EmailDialogFragmentListener) :
        FragmentResultListener {

        override fun onFragmentResult(requestKey: String, result: Bundle) {
            // A missing or unknown action matches no branch, so no callback runs and nothing is
            // logged.
            when (result.getString(KEY_ACTION)) {
                ACTION_UNDERSTAND -> {
                    listener.onUnderstandClick()
                    Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_PROMO_OK)
                }
                ACTION_BACK_TO_CLASSIC -> {
                    listener.onBackToClassicClick()
                    Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_PROMO_RETURN2OLD)
                }
                ACTION_CANCEL -> {
                    listener.onCancelClick()
                    Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_CANCEL)
                }
                ACTION_SWITCH -> {
                    val answer = result.getString(KEY_SWITCH_ANSWER)
                    listener.onSwitchClick(answer)
                    Analytics.logEvent(
                        AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_RETURN2OLD
                            .addParam("answer", answer)
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Registering with the activity as lifecycle owner means results arrive only while it is
         * started. Registering again under the same key replaces the earlier listener.
         */
        fun showEmailDialog(
            activity: AppCompatActivity,
            questionnaire: Boolean = false,
            listener: EmailDialogFragmentListener
        ): EmailDialogFragment {
            val fragmentManager = activity.supportFragmentManager
            fragmentManager
                .setFragmentResultListener(REQUEST_KEY, activity, ResultListener(listener))
            return EmailDialogFragment().apply {
                arguments = bundleOf(EXTRA_QUESTIONNAIRE to questionnaire)
            }
        }

        private fun onQuestionnaireSwitchClick(dialog: Dialog, fragment: EmailDialogFragment, view: View) {
            val group = dialog.findViewById<EmailDialogRadioGroup>(R.id.email_questionnaire_group)
            // With nothing selected the dialog stays open and only plays the warning animation.
            if (!group.isAnyButtonSelected()) {
                group.showSelectAtLeastOneOptionWarning()
            } else {
                val answer = when (group.checkedRadioButtonId) {
                    R.id.email_questionnaire_problems -> AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_TECH_ISSUES
                    R.id.email_questionnaire_conservative -> AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_HABIT
                    R.id.email_questionnaire_dislike -> AnalyticsEvent.EVENT_NATIVE_EMAIL_FEEDBACK_DISLIKE
                    else -> null
                }?.action ?: ""
                fragment.setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(
                        KEY_ACTION to ACTION_SWITCH,
                        KEY_SWITCH_ANSWER to answer
                    )
                )
                // This is set before dismiss so that onDismiss sees the choice as resolved.
                fragment.resolved = true
                fragment.dismiss()
            }
        }

        private fun onActionListenerClick(fragment: EmailDialogFragment, action: String, view: View) {
            fragment.setFragmentResult(REQUEST_KEY, bundleOf(KEY_ACTION to action))
            fragment.resolved = true
            fragment.dismiss()
        }

        const val ACTION_UNDERSTAND = "actionUnderstand"
        const val ACTION_BACK_TO_CLASSIC = "actionBackToClassic"
        const val ACTION_CANCEL = "actionCancel"
        const val ACTION_SWITCH = "actionSwitch"
        const val EXTRA_QUESTIONNAIRE = "questionnaire"
        /**
         * The key is private, so only this class posts under it and only showEmailDialog listens
         * for it.
         */
        private const val REQUEST_KEY = "emailDialogRequest"
        const val KEY_ACTION = "keyAction"
        const val KEY_SWITCH_ANSWER = "keySwitchAnswer"
    }
}
