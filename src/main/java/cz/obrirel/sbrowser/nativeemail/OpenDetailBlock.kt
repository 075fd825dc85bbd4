/*
 * A callback that opens a stored user's inbox and then one message's detail by its remote id. The
 * invoke argument is ignored, and a null stored user does nothing. It always returns null.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.sbrowser.extentions.launchWhenResumed

internal class OpenDetailBlock(
    private val user: SznUser?,
    private val impl: EmailUiFlowControllerImpl,
    private val remoteMessageId: Long,
) : (SznUser?) -> Nothing? {
    override fun invoke(account: SznUser?): Nothing? {
        user?.also { user ->
            // Opens the inbox once the activity is resumed, then the message detail once the inbox fragment is resumed.
            impl.activity.launchWhenResumed {
                // When openInbox returns null, the detail step is skipped.
                impl.openInbox(user)?.also { emailClientFragment ->
                    emailClientFragment.launchWhenResumed {
                        // Both steps are skipped when the fragment has no flow controller.
                        emailClientFragment.uiFlowController?.openEmailDetail(
                            user.toEmailInbox(),
                            NMessageId(-1, remoteMessageId)
                        )
                    }
                }
            }
        }
        return null
    }
}
