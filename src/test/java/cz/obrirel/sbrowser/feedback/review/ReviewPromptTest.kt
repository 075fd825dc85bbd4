package cz.obrirel.sbrowser.feedback.review

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.feedback.FeedbackActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rating prompt: a later start of the main screen asks for a rating where the remote config allows it, in a window that shows its three choices; a dislike leads to feedback and ends the prompting. */
@RunWith(RobolectricTestRunner::class)
class ReviewPromptTest {

    /** Starts the main screen from the launcher as a later start with the rating allowed, and returns the prompt it shows. */
    private fun startWithThePromptDue(): PreReviewDialog {
        val values = File.createTempFile("remote-config", ".properties").apply { writeText("show_review_dialog=true\n"); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.VALUES_PROPERTY, values.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_PROPERTY)
        }
        val config = PersistentConfig.getInstance(RuntimeEnvironment.getApplication())
        // not the first run, which shows onboarding instead; the prompt neither answered nor shown in
        // the last days (the settings file outlives an earlier test of this class)
        config.setFirstRunForOnboarding(false)
        config.setReviewDialogResolved(false)
        config.setReviewDialogLastShownTime(0L)

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return activity.supportFragmentManager.findFragmentByTag(PreReviewDialog.TAG) as PreReviewDialog
    }

    @Test
    fun aLaterStartAsksForARatingAndADislikeOpensFeedbackOnce() {
        val prompt = startWithThePromptDue()
        val activity = prompt.requireActivity()
        val config = PersistentConfig.getInstance(activity)
        prompt.requireView().findViewById<View>(R.id.rating_dialog_dislike)!!.performClick()

        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component?.className)
        assertEquals("rating", feedback.getStringExtra("extra_source"))
        assertTrue(config.wasReviewDialogResolved())
        assertFalse(PreReviewDialog.canShowReviewDialog(activity))
    }

    @Test
    fun backLeavesThePromptOpenAsItClosesOnlyThroughItsChoices() {
        val dialog = startWithThePromptDue().requireDialog()
        @Suppress("DEPRECATION")
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun thePromptsWindowShowsItsThreeChoicesWithTheirWords() {
        val window = startWithThePromptDue().requireDialog().window!!.decorView
        for ((id, word) in listOf(R.id.rating_dialog_dislike to R.string.email_questionnaire_dislike,
                R.id.rating_dialog_like to R.string.rating_rate_app, R.id.rating_dialog_remind_later to R.string.remind_later)) {
            val choice = window.findViewById<View>(id)
            assertNotNull(window.context.getString(word), choice)
            assertTrue(choice.isShown && choice.width > 0 && choice.height > 0)
            val texts = ArrayList<View>().also { choice.findViewsWithText(it, window.context.getString(word), View.FIND_VIEWS_WITH_TEXT) }
            assertTrue(window.context.getString(word), texts.isNotEmpty())
        }
    }
}
