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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rating prompt: a later start of the main screen asks for a rating where the remote config allows it; a dislike leads to feedback and ends the prompting. */
@RunWith(RobolectricTestRunner::class)
class ReviewPromptTest {

    @Test
    fun aLaterStartAsksForARatingAndADislikeOpensFeedbackOnce() {
        val values = File.createTempFile("remote-config", ".properties").apply { writeText("show_review_dialog=true\n"); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.VALUES_PROPERTY, values.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_PROPERTY)
        }
        val config = PersistentConfig.getInstance(RuntimeEnvironment.getApplication())
        // not the first run, which shows onboarding instead
        config.setFirstRunForOnboarding(false)

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        val prompt = activity.supportFragmentManager.findFragmentByTag(PreReviewDialog.TAG) as PreReviewDialog
        prompt.requireView().findViewById<View>(R.id.rating_dialog_dislike)!!.performClick()

        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component?.className)
        assertEquals("rating", feedback.getStringExtra("extra_source"))
        assertTrue(config.wasReviewDialogResolved())
        assertFalse(PreReviewDialog.canShowReviewDialog(activity))
    }
}
