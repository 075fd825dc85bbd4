/*
 * Implements the screen's actions by passing navigation to the UI flow controller, signing out
 * through the account manager and copying text with the fragment's context. Sign-out runs in the
 * fragment's lifecycle scope, so it is cancelled if the fragment is destroyed before it finishes.
 */
package cz.obrirel.emailclient.loginrequest.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.loginrequest.LoginRequestFragment
import cz.obrirel.emailclient.uiflow.IUiFlowController
import kotlinx.coroutines.launch

/**
 * User interactions with [LoginRequestFragment].
 */
class LoginRequestViewActions(
    private val fragment: LoginRequestFragment,
    private val uiFlowController: IUiFlowController,
    private val accountManager: IAccountManager
) : ILoginRequestViewActions {

    override fun openLoginForm() {
        uiFlowController.openLoginForm()
    }

    override fun hideLoginRequest() {
        uiFlowController.hideLoginRequest()
    }

    override fun selectAccount() {
        uiFlowController.showAccountOptions()
    }

    override fun removeAccount(account: SznUser?) {
        // A null account does nothing.
        account ?: return
        fragment.lifecycleScope.launch {
            accountManager.logOutUser(account)
        }
    }

    override fun copyInstanceIdToClipboard(instanceId: String) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        val context = fragment.requireContext()
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "InstanceId" is only the clip's label; the copied text is instanceId.
        val clipData = ClipData.newPlainText("InstanceId", instanceId)
        clipboardManager.setPrimaryClip(clipData)

        // Show toast
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(context, R.string.emailclient_instance_id_copied, Toast.LENGTH_LONG).show()
        }
    }

}
