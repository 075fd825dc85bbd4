/*
 * Fragment whose view, view actions and view model are all looked up from the scope tied to this
 * fragment each time they are read.
 */
package cz.obrirel.emailclient.foldermessages

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.foldermessages.view.IFolderMessagesView
import cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions
import cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel

class FolderMessagesFragment : BaseFragment<IFolderMessagesViewModel, IFolderMessagesViewActions>() {

    /**
     * Does nothing when the view cannot be resolved.
     */
    fun propagateViewScrollState() {
        bindableView?.propagateScrollState()
    }

    /**
     * Each of these getters resolves again on every access. It returns null when no scope is found
     * for this fragment.
     */
    override val bindableView: IFolderMessagesView?
        get() = getScope(this)?.obtain(IFolderMessagesView::class.java, "")

    override val viewActions: IFolderMessagesViewActions?
        get() = getScope(this)?.obtain(IFolderMessagesViewActions::class.java, "")

    override val viewModel: IFolderMessagesViewModel?
        get() = getScope(this)?.obtain(IFolderMessagesViewModel::class.java, "")
}
