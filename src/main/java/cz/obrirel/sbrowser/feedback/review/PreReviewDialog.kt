/*
 * Asks the user whether they like the app and routes the answer. "Like" marks the prompt resolved
 * and starts the Play in-app review flow. "Dislike" marks it resolved and opens FeedbackActivity.
 * "Not now" only closes the dialog. canShowReviewDialog decides whether to show it, using the
 * resolved flag, the last-shown time that onViewCreated writes, and a remote config flag. Button
 * listeners forward to companion functions that receive this fragment as a parameter.
 */
package cz.obrirel.sbrowser.feedback.review

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.feedback.FeedbackActivity
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig



public class PreReviewDialog : DialogFragment() {
    private fun getDialogTheme(): Int {
        return R.style.PreReviewDialogTheme
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val b: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext(), getDialogTheme())

        // DialogFragment applies its own cancelable flag to the dialog, so both flags are cleared.
        // Back presses and outside touches then do nothing, and only the three buttons close the
        // dialog.
        b.setCancelable(false)
        isCancelable = false

        val dialog: Dialog = b.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The AlertDialog shows the view as its own content; set only as the window's content, it
        // would be replaced when the dialog is shown.
        return inflater.inflate(R.layout.layout_pre_review_dialog, null).also { (requireDialog() as AlertDialog).setView(it) }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val persistentConfig: PersistentConfig =
            PersistentConfig.getInstance(requireContext())

        // Each button is looked up with a null check, so a layout lacking one of these ids still
        // works and simply has no such action.
        val dislikeButton: View? = view.findViewById<View>(R.id.rating_dialog_dislike)
        if (dislikeButton != null) {
            dislikeButton.setOnClickListener(
                View.OnClickListener { clicked: View ->
                    onDislikeClick(persistentConfig, this@PreReviewDialog, clicked)
                })
        }

        val likeButton: View? = view.findViewById<View>(R.id.rating_dialog_like)

        if (likeButton != null) {
            likeButton.setOnClickListener(View.OnClickListener { clicked: View ->
                onLikeClick(persistentConfig, this@PreReviewDialog, clicked)
            })
        }

        val notNowButton: View? =
            view.findViewById<View>(R.id.rating_dialog_remind_later)

        if (notNowButton != null) {
            notNowButton.setOnClickListener(View.OnClickListener { clicked: View ->
                onNotNowClick(this@PreReviewDialog, clicked)
            })
        }

        // Written on every view creation, including recreation of the fragment, so each time
        // restarts the expiration window checked in canShowReviewDialog.
        persistentConfig.setReviewDialogLastShownTime(System.currentTimeMillis())
        Analytics.Companion.logEvent(AnalyticsEvent.EVENT_RATING_SHOW)
    }

    /**
     * The feedback screen is started first and the dialog cancelled afterwards; "extra_source" set
     * to "rating" tells FeedbackActivity where the request came from.
     */
    private fun showFeedbackDialog() {
        val intent: Intent = Intent(activity, FeedbackActivity::class.java)
        intent.putExtra("extra_source", "rating")
        startActivity(intent)

        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            dialog.cancel()
        }
        Analytics.logEvent(AnalyticsEvent.SETTINGS_FEEDBACK_SHOW.addParam("source", "rating"))
    }

    /**
     * Uses the application context when there is one and falls back to the fragment's context.
     * requestReviewFlow is asynchronous, so the dialog stays open until onReviewFlowComplete runs.
     */
    private fun showGoogleRateDialog() {
        val context: Context = requireContext()
        val applicationContext: Context? = context.applicationContext
        val reviewContext: Context = applicationContext ?: context
        val reviewManager: ReviewManager = ReviewManagerFactory.create(reviewContext)
        val reviewInfoTask: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        reviewInfoTask.addOnCompleteListener { task ->
            onReviewFlowComplete(reviewManager, this@PreReviewDialog, task)
        }
    }

    public companion object {
        /**
         * Show this dialog at most once in this time(millis) time - 10 days
         */
        private val EXPIRATION_TIME: Long = 10 * 24 * 60 * 60 * 1000L

        /**
         * Remote config key indicating whether to show review dialog or not
         */
        private const val REMOTE_CONFIG_KEY_SHOW_REVIEW_DIALOG: String =
            "show_review_dialog"

        @JvmStatic
        public val TAG: String = PreReviewDialog::class.java.simpleName

        /**
         * All three conditions must hold, and because && short-circuits, remote config is read
         * only for an unresolved prompt whose last showing has expired.
         */
        @JvmStatic
        public fun canShowReviewDialog(context: Context): Boolean {
            val persistentConfig: PersistentConfig =
                PersistentConfig.getInstance(context)

            return (!persistentConfig.wasReviewDialogResolved()
                    && Utils.isExpired(
                persistentConfig.getReviewDialogLastShownTime(),
                EXPIRATION_TIME
            ) && isAudienceAvailableForReview)
        }

        /**
         * Read fresh on every access. Firebase Remote Config returns false for a boolean key with
         * no value, so the dialog stays off until the flag arrives.
         */
        @JvmStatic
        public val isAudienceAvailableForReview: Boolean
            get() {
                return FirebaseRemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_KEY_SHOW_REVIEW_DIALOG)
            }

        /**
         * Only constructs a new fragment; the caller has to display it.
         */
        @JvmStatic
        public fun showDialog(): PreReviewDialog {
            return PreReviewDialog()
        }

        /**
         * Leaves the resolved flag unset, so the dialog can appear again once EXPIRATION_TIME has
         * passed since the last showing.
         */
        private fun onNotNowClick(dialog: PreReviewDialog, unused: View) {
            val dialogInstance: Dialog? = dialog.getDialog()
            if (dialogInstance != null) {
                dialogInstance.cancel()
            }
            Analytics.logEvent(AnalyticsEvent.EVENT_RATING_CLICK.addParam("type", "notNow"))
        }

        private fun onDislikeClick(
            prefConf: PersistentConfig,
            dialog: PreReviewDialog,
            unused: View
        ) {
            // Resolved before the feedback screen opens, so this user is not asked again whatever
            // happens there.
            prefConf.setReviewDialogResolved(true)
            dialog.showFeedbackDialog()
            Analytics.logEvent(AnalyticsEvent.EVENT_RATING_CLICK.addParam("type", "no"))
        }

        private fun onLikeClick(persConfig: PersistentConfig, dialog: PreReviewDialog, it: View) {
            // Marked resolved up front, even if the review request then fails or Play chooses not
            // to show the review screen.
            persConfig.setReviewDialogResolved(true)
            dialog.showGoogleRateDialog()
            Analytics.logEvent(AnalyticsEvent.EVENT_RATING_CLICK.addParam("type", "yes"))
        }

        private fun onReviewFlowComplete(
            manager: ReviewManager,
            dialog: PreReviewDialog,
            it: Task<ReviewInfo>
        ) {
            // On a failed request no review screen appears, but the dialog is still dismissed
            // below.
            if (it.isSuccessful()) {
                val activity: Activity = dialog.requireActivity()
                // The review screen is shown by the Play Store; the task completes when it closes
                // (or at once when the store decides not to show it).
                val task: Task<*> = manager.launchReviewFlow(activity, it.getResult())
                task.addOnCompleteListener { completed -> onTaskComplete(completed) }
            }
            // Runs right after launchReviewFlow is called, without waiting for the review screen
            // to close.
            dialog.dismiss()
        }

        private fun onTaskComplete(it: Task<*>) {
        }
    }
}
