/*
 * Shows one email's detail by reading an inbox plus either cached header data or a bare message id
 * from the fragment's arguments or saved state, then asking the view model to load it. When both
 * are present, the header data wins over the id. On save, the fragment writes the view model's
 * current inbox, id and header back under the same keys, so a restored instance takes the same
 * loading path. The view model, view actions and view are looked up in the DI scope on every
 * access rather than kept in fields.
 */
package cz.obrirel.emailclient.emaildetail

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.emaildetail.data.toMessageHeaderData
import cz.obrirel.emailclient.emaildetail.view.IEmailDetailView
import cz.obrirel.emailclient.emaildetail.view.IEmailDetailViewActions
import cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.getMessageId
import cz.obrirel.emailclient.kexts.putMessageId
import cz.obrirel.emailclient.permission.EmailAppPermissions
import cz.obrirel.emailclient.permission.PermissionManager
import cz.obrirel.kommons.kexts.withArgs

class EmailDetailFragment : BaseScrollableFragment<IEmailDetailViewModel, IEmailDetailViewActions>() {

    /**
     * Created with the fragment, but it only receives the activity later, in onResume.
     */
    val permissionManager: PermissionManager =
        PermissionManager(this, listOf(EmailAppPermissions.WriteExternalStorage))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state fully replaces the arguments when it exists; the two bundles are never
        // merged.
        val bundle = savedInstanceState ?: arguments
        var inbox: Inbox? = null
        var messageId: NMessageId? = null
        var messageHeaderData: MessageHeaderData? = null
        bundle?.also {
            // From API 33 the typed getParcelable overload is used; older releases fall back to
            // the untyped one.
            inbox =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(EXTRA_INBOX, Inbox::class.java)
                else it.getParcelable(EXTRA_INBOX)
            messageHeaderData =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(
                    EXTRA_MESSAGE_HEADER_DATA, MessageHeaderData::class.java
                )
                else it.getParcelable(EXTRA_MESSAGE_HEADER_DATA)
            messageId = it.getMessageId(EXTRA_MESSAGE_ID)
        }
        // Nothing loads without an inbox, or when neither header data nor an id is present. For
        // example, a saved state whose message was null still has an id, so loading takes the id
        // branch.
        if (inbox != null) {
            if (messageHeaderData != null) {
                // If the scope yields no view model, the load is skipped silently.
                viewModel?.loadEmailDetail(inbox, messageHeaderData)
            } else if (messageId != null) {
                viewModel?.loadEmailDetail(inbox, messageId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the activity reference is refreshed after recreation.
        permissionManager.init(requireActivity())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel?.also {
            // Requires the inbox value to be Parcelable or null; any other type makes this cast
            // throw.
            outState.putParcelable(EXTRA_INBOX, it.inbox.value as Parcelable?)
            outState.putMessageId(EXTRA_MESSAGE_ID, it.messageId)
            outState.putParcelable(
                EXTRA_MESSAGE_HEADER_DATA,
                it.message?.toMessageHeaderData()
            )
        }
    }

    /**
     * A null scope yields null here, and the empty string is passed as the lookup name.
     */
    override val viewActions: IEmailDetailViewActions?
        get() = getScope()?.obtain(IEmailDetailViewActions::class.java, "")

    override val viewModel: IEmailDetailViewModel?
        get() = getScope()?.obtain(IEmailDetailViewModel::class.java, "")

    override val scrollableBindableView: IEmailDetailView?
        get() = getScope()?.obtain(IEmailDetailView::class.java, "")

    override val bindableView get() = scrollableBindableView

    companion object {

        /**
         * Public, unlike the other keys, so code outside this class can read the inbox entry.
         */
        const val EXTRA_INBOX = "inbox"
        private const val EXTRA_MESSAGE_ID = "messageId"
        private const val EXTRA_MESSAGE_HEADER_DATA = "messageHeaderData"

        /**
         * Both factories store the id and the header data, so a fresh instance always takes the
         * header-data branch in onCreate.
         */
        fun createInstance(
            inbox: Inbox,
            message: NMessage
        ) = EmailDetailFragment().withArgs {
            putParcelable(EXTRA_INBOX, inbox)
            putMessageId(EXTRA_MESSAGE_ID, message.messageId)
            putParcelable(EXTRA_MESSAGE_HEADER_DATA, message.toMessageHeaderData())
        }

        fun createInstance(
            account: Inbox,
            message: MessageHeaderData
        ) = EmailDetailFragment().withArgs {
            putParcelable(EXTRA_INBOX, account)
            putMessageId(EXTRA_MESSAGE_ID, message.messageId)
            putParcelable(EXTRA_MESSAGE_HEADER_DATA, message)
        }

    }
}
