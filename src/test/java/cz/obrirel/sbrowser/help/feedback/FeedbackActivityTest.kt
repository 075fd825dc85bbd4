/*
 * Robolectric tests of the feedback form. One test opens the form from the help screen's feedback
 * entry and submits it to a local FeedbackServer. It checks that only a complete form is sent,
 * exactly once, with the chosen type, sender and message. The other test checks that a
 * ProgressDialogFragment hidden before its showing has run leaves no dialog.
 */
package cz.obrirel.sbrowser.help.feedback

import android.app.Activity
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.help.HelpActivity
import cz.obrirel.sbrowser.help.HelpFragment
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /**
     * Finds the preferences fragment under the tag "preference"; either cast or the !! fails the
     * test if the screen is built otherwise.
     */
    private fun <T : Preference> Activity.preference(key: String): T {
        val fragment = (this as FragmentActivity).supportFragmentManager.findFragmentByTag("preference") as PreferenceFragmentCompat
        return fragment.findPreference(key)!!
    }

    @Test
    fun feedbackWrittenInHelpReachesTheFeedbackService() {
        FeedbackServer().use { server ->
            Feedback.SERVER_URL = server.url()
            val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
            help.preference<Preference>(HelpFragment.HELP_FEEDBACK).performClick()
            // Built from the intent the help screen started, so the form gets whatever extras that
            // intent carries.
            val form = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()

            form.requireViewById<EditText>(R.id.name_edit).setText("Jana Novakova")
            form.requireViewById<EditText>(R.id.email_edit).setText("jana@mail.example")
            form.requireViewById<CheckBox>(R.id.type_improvement).isChecked = true
            form.requireViewById<TextView>(R.id.send_btn).performClick()
            // Without a message the form is not sent.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(server.received().isEmpty())

            form.requireViewById<EditText>(R.id.msg_edit).setText("Dark mode for the home page, please.")
            Thread.sleep(1100) // the send button takes one click a second
            form.requireViewById<TextView>(R.id.send_btn).performClick()
            val until = System.currentTimeMillis() + 10_000
            // A real-time wait of up to 10 seconds, running main-looper tasks every 50 ms until
            // the form finishes after the send.
            while (!form.isFinishing && System.currentTimeMillis() < until) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(form.isFinishing)
            assertEquals(FeedbackFinishActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
            // single fails on zero or several submissions, so it also proves that the click
            // without a message sent nothing and the second click sent exactly once.
            val sent = server.received().single()
            // The subject is the platform prefix joined to the checked type.
            assertEquals("Android - " + Feedback.TYPE_IMPROVEMENT, sent["subject"])
            assertEquals("jana@mail.example", sent["from"])
            assertTrue(sent["text"], sent["text"]!!.contains("Text: Dark mode for the home page, please."))
        }
    }

    @Test
    fun theSendingDialogHiddenRightAfterItIsShownDoesNotStay() {
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // An answer that comes before the dialog's showing has run hides it at once.
        ProgressDialogFragment.show(form.supportFragmentManager)
        ProgressDialogFragment.hide(form.supportFragmentManager)
        // Runs the pending main-looper work, so any deferred show would take effect before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ProgressDialogFragment.isShowingProgress(form.supportFragmentManager))
    }
}
