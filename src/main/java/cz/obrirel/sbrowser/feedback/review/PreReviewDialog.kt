package cz.obrirel.sbrowser.feedback.review

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewException

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.feedback.FeedbackActivity
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig

import java.util.Locale

import unnamed.AnalyticsParamLogger
import unnamed.ConnectionTask
import unnamed.DialogBuilder
import unnamed.MaterialAlertDialogBuilder
import unnamed.PlayCoreLogger
import unnamed.RemoteConfig
import unnamed.ReviewClient
import unnamed.ReviewErrorCodes
import unnamed.ReviewFlowManager
import unnamed.ReviewRequest
import unnamed.ReviewResultReceiver
import unnamed.ReviewService
import unnamed.ReviewToken
import unnamed.ReviewTokenData
import unnamed.TaskFactory
import unnamed.TaskSource
import unnamed.TextUtil

public class PreReviewDialog : DialogFragment() {
    private fun getDialogTheme(): Int {
        return R.style.PreReviewDialogTheme
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. It closes only through one of
     * the three buttons.
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val b: DialogBuilder = MaterialAlertDialogBuilder(requireContext(), getDialogTheme())

        b.params.cancelable = false

        val dialog: Dialog = b.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_pre_review_dialog, null)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val persistentConfig: PersistentConfig =
            PersistentConfig.getInstance(requireContext())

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

        // Recording the time on every view creation is what spaces showings by EXPIRATION_TIME in
        // canShowReviewDialog.
        persistentConfig.setReviewDialogLastShownTime(System.currentTimeMillis())
        Analytics.Companion.logEvent(AnalyticsEvent.EVENT_RATING_SHOW)
    }

    private fun showFeedbackDialog() {
        val intent: Intent = Intent(activity, FeedbackActivity::class.java)
        // This extra tells FeedbackActivity that it was opened from the rating prompt.
        intent.putExtra("extra_source", "rating")
        startActivity(intent)

        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            dialog.cancel()
        }
        AnalyticsParamLogger.logWithParam(
            AnalyticsEvent.SETTINGS_FEEDBACK_SHOW,
            "source",
            "rating",
            "addParam(...)",
            Analytics.Companion
        )
    }

    private fun showGoogleRateDialog() {
        val context: Context = requireContext()
        val applicationContext: Context? = context.applicationContext
        // The application context is preferred, and the dialog's own context is used only when it
        // is null.
        val reviewContext: Context = applicationContext ?: context
        val reviewService: ReviewService = ReviewService(reviewContext)
        val reviewManager: ReviewClient = ReviewClient(reviewService)
        val service: ReviewService = reviewManager.service as ReviewService
        val logger: PlayCoreLogger = ReviewService.LOGGER
        logger.log("requestInAppReview (%s)", service.identifier)
        val connector = service.connector
        val reviewInfoTask: Task<*>
        // With no connector, the request becomes a task that has already failed with status -1,
        // rather than an exception. The completion listener still runs and dismisses the dialog.
        if (connector == null) {
            // The Play Store is unavailable, so the request fails right away
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e(
                    "PlayCore",
                    PlayCoreLogger.format(
                        logger.tag,
                        "Play Store app is either not installed or not the official version"
                    )
                )
            }
            val errorNames = ReviewErrorCodes.errorNames
            // The error name and its reference anchor are appended only when code -1 has an entry.
            // Otherwise the message ends with an empty string.
            val message: String = String.format(
                Locale.getDefault(),
                "Review Error(%d): %s",
                -1,
                if (!errorNames.containsKey(-1)) ""
                else TextUtil.concat(
                    errorNames[-1] as String,
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#",
                    ReviewErrorCodes.errorAnchors[-1] as String,
                    ")"
                )
            )
            val status: Status = Status(-1, message, null, null)
            reviewInfoTask = TaskFactory.forException(ReviewException(status))
        } else {
            val completionSource: TaskSource = TaskSource()
            // The same TaskSource fills both roles, so reviewInfoTask completes when the posted
            // request finishes.
            val request: ReviewRequest = ReviewRequest(service, completionSource, completionSource)
            val connectionTask: ConnectionTask =
                ConnectionTask(connector, completionSource, completionSource, request)
            // The request runs on the connector's handler, not on the caller's thread.
            connector.getHandler().post(connectionTask)
            reviewInfoTask = completionSource.task
        }
        // This runs on both success and failure.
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

        @JvmStatic
        public fun canShowReviewDialog(context: Context): Boolean {
            val persistentConfig: PersistentConfig =
                PersistentConfig.getInstance(context)

            // All three conditions must hold: the dialog is unresolved, the last showing is older
            // than EXPIRATION_TIME, and the remote flag is on. The remote config is read only when
            // the first two pass.
            return (!persistentConfig.wasReviewDialogResolved()
                    && Utils.isExpired(
                persistentConfig.getReviewDialogLastShownTime(),
                EXPIRATION_TIME
            ) && isAudienceAvailableForReview)
        }

        /**
         * This is read from RemoteConfig on each access and is not cached.
         */
        @JvmStatic
        public val isAudienceAvailableForReview: Boolean
            get() {
                return RemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_KEY_SHOW_REVIEW_DIALOG)
            }

        /**
         * This only constructs the fragment. The caller has to show it.
         */
        @JvmStatic
        public fun showDialog(): PreReviewDialog {
            return PreReviewDialog()
        }

        /**
         * This does not mark the review as resolved, so the prompt can return once EXPIRATION_TIME
         * has passed.
         */
        private fun onNotNowClick(dialog: PreReviewDialog, unused: View) {
            val dialogInstance: Dialog? = dialog.getDialog()
            if (dialogInstance != null) {
                dialogInstance.cancel()
            }
            AnalyticsParamLogger.logWithParam(
                AnalyticsEvent.EVENT_RATING_CLICK,
                "type",
                "notNow",
                "addParam(...)",
                Analytics.Companion
            )
        }

        private fun onDislikeClick(
            prefConf: PersistentConfig,
            dialog: PreReviewDialog,
            unused: View
        ) {
            // The review is marked resolved before feedback opens, so the prompt never returns,
            // even if feedback is abandoned.
            prefConf.setReviewDialogResolved(true)
            dialog.showFeedbackDialog()
            AnalyticsParamLogger.logWithParam(
                AnalyticsEvent.EVENT_RATING_CLICK,
                "type",
                "no",
                "addParam(...)",
                Analytics.Companion
            )
        }

        private fun onLikeClick(persConfig: PersistentConfig, dialog: PreReviewDialog, it: View) {
            // The review is marked resolved before the review flow starts, so even a failed flow
            // ends the prompting.
            persConfig.setReviewDialogResolved(true)
            dialog.showGoogleRateDialog()
            AnalyticsParamLogger.logWithParam(
                AnalyticsEvent.EVENT_RATING_CLICK,
                "type",
                "yes",
                "addParam(...)",
                Analytics.Companion
            )
        }

        private fun onReviewFlowComplete(
            manager: ReviewFlowManager,
            dialog: PreReviewDialog,
            it: Task<*>
        ) {
            // On failure nothing is launched, and the dialog is only dismissed.
            if (it.isSuccessful()) {
                val reviewInfo: ReviewToken = it.getResult() as ReviewToken
                val activity: Activity = dialog.requireActivity()
                val manager2: ReviewClient = manager as ReviewClient
                val reviewInfo2: ReviewTokenData = reviewInfo as ReviewTokenData
                val task: Task<*>
                // When skipLaunch is set, the task completes with null and no review screen opens.
                if (reviewInfo2.skipLaunch) {
                    task = TaskFactory.forResult(null)
                } else {
                    val intent: Intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                    intent.putExtra(
                        "confirmation_intent",
                        reviewInfo2.confirmationIntent
                    )
                    // The current system UI visibility is passed on so the wrapper activity can
                    // match it.
                    intent.putExtra(
                        "window_flags",
                        activity.getWindow().getDecorView().getWindowSystemUiVisibility()
                    )
                    val completionSource: TaskSource = TaskSource()
                    // The receiver completes completionSource on the manager's handler when the
                    // wrapper activity reports back.
                    intent.putExtra(
                        "result_receiver",
                        ReviewResultReceiver(manager2.handler as Handler, completionSource)
                    )
                    activity.startActivity(intent)
                    task = completionSource.task
                }
                task.addOnCompleteListener { completed -> onTaskComplete(completed) }
            }
            // The dialog closes whatever the outcome, including when the review info request
            // failed.
            dialog.dismiss()
        }

        private fun onTaskComplete(it: Task<*>) {
        }
    }
}
