/*
 * Drives the settings screens inside the host activity through their Compose semantics, and checks
 * that a signature typed for an inbox ends up in the account preferences. The helpers flatten the
 * view tree and each Compose root's semantics tree so that nodes can be found by text or by
 * action. Each step idles the main looper before the next lookup.
 */
package cz.obrirel.emailclient.preferences

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import cz.obrirel.auth.SignInFlow
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.preferences.data.Signature
import cz.obrirel.emailclient.preferences.generic.MainSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The e-mail settings: from the menu through the accounts to an inbox's signature, which is kept. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Lists a view and all of its descendants depth-first, with the view itself first; a view that
     * is not a group contributes only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Flattens a semantics tree in the same pre-order way, from the root node down.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The first node of the Compose content under [root] (a screen's view) that [matches]. */
    private fun node(root: () -> View?, matches: (SemanticsNode) -> Boolean): SemanticsNode {
        var found: SemanticsNode? = null
        // Polls because the screen and its Compose content may appear only after later looper
        // turns, and each round searches again from scratch.
        SignInFlow.idleUntil {
            // Robolectric draws no frames, so Compose measures (and composes what it lays out) only when asked.
            Snapshot.sendApplyNotifications()
            found = root()?.let { views(it) }.orEmpty().filterIsInstance<ViewRootForTest>()
                .onEach { it.measureAndLayoutForTest() }
                .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
                .firstOrNull(matches)
            found != null
        }
        // On failure, the error lists every text the screen's Compose roots expose, which shows
        // which screen was actually open.
        return found ?: throw AssertionError("no such node; the screen shows " +
            root()?.let { views(it) }.orEmpty().filterIsInstance<ViewRootForTest>()
                .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.mapNotNull { it.config.getOrNull(SemanticsProperties.Text) })
    }

    /**
     * A node's Text property can hold several strings. The node matches if any one of them equals
     * text exactly, and a node without text never matches.
     */
    private fun SemanticsNode.shows(text: String) =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    @Test
    fun theSignatureSetInAnInboxsSettingsIsKept() {
        val app = RuntimeEnvironment.getApplication()
        val inbox = EmailHost.signIn(app, "Welcome")
        val activity = Robolectric.buildActivity(EmailHost.HostActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG") as EmailClientFragment
        // This is evaluated at each lookup, because the screen in front changes with each click;
        // the last resumed MainSettingsFragment is taken as that screen.
        val settings = { home.childFragmentManager.fragments.filterIsInstance<MainSettingsFragment>().lastOrNull { it.isResumed }?.view }
        fun click(text: String) {
            // Only nodes with an OnClick action count, so a label that merely shows the same text
            // is skipped. Idling afterwards lets the navigation started by the click complete.
            node(settings) { it.shows(text) && it.config.contains(SemanticsActions.OnClick) }
                .config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The menu's settings, then the accounts, the inbox and its signature.
        SignInFlow.clickComposeText(activity, "Settings")
        click("Accounts")
        click(inbox.inboxEmail)
        click("Signature")
        // The first node with a SetText action is taken as the signature field.
        node(settings) { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Jan Novák, Brno"))
        click("Attach the signature")

        // Leaving the screen (its toolbar's back) keeps the signature.
        val signatureScreen = home.childFragmentManager.fragments.filterIsInstance<MainSettingsFragment>().last()
        // The test waits until the fragment's view is gone, so the screen has finished leaving
        // before the stored value is read.
        signatureScreen.onBack()
        SignInFlow.idleUntil { signatureScreen.view == null }
        val preferences = EmailClientApplication.appScope.obtain(IAccountPreferences::class.java, "")
        assertEquals(Signature("Jan Novák, Brno", true), preferences.loadSignature(inbox))
    }
}
