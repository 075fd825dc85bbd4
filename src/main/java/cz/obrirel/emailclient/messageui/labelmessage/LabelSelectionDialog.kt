/*
 * Bottom sheet that lists an inbox's labels for a message, with an optional first row that flips
 * its read state. show() opens the sheet at once with an empty adapter and fills it later from a
 * coroutine. Taps come back through onFolderSelected, the IFolderViewActions callback handed to
 * the adapter. labelMapping links each row id to its NLabel so a tap can hand the label to the
 * caller. The callbacks should be set before the user taps a row.
 */
package cz.obrirel.emailclient.messageui.labelmessage

import android.app.Dialog
import android.content.Context
import android.util.SparseArray
import android.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.databinding.DialogFoldersBinding
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel
import cz.obrirel.emailclient.messageui.folderselection.FolderSelectionDialog
import cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.utils.label.LabelUtils
import cz.obrirel.kommons.recyclerview.SimpleRecyclerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bottom sheet for labelling a message: the first row turns the message read or unread (when
 * its read state is given), the others are the inbox's labels (not its folders).
 */
internal class LabelSelectionDialog(
    val coroutineScope: CoroutineScope,
    val context: Context,
    val inbox: Inbox,
    val repository: IEmailRepository,
    val themeManager: IThemeManager
) : IFolderViewActions {

    private var labelSelectionCallback: ((NLabel) -> Unit)? = null
    private var messageReadCallback: ((Boolean) -> Unit)? = null
    private var isRead: Boolean? = null
    /**
     * Keyed by the label's remoteId, which is also the row id the adapter reports back. Entries
     * are added on each show and never removed.
     */
    private val labelMapping = SparseArray<NLabel>()
    /**
     * Kept so onFolderSelected can close the sheet that is open.
     */
    private var dialog: Dialog? = null

    fun setLabelSelectionCallback(callback: ((NLabel) -> Unit)?) {
        labelSelectionCallback = callback
    }

    fun setMessageReadCallback(callback: ((Boolean) -> Unit)?) {
        messageReadCallback = callback
    }

    /**
     * The sheet closes on any tap. The read row asks for the opposite state: isRead null or false
     * gives true, and true gives false. An id missing from labelMapping returns without calling
     * anything.
     */
    override fun onFolderSelected(folderId: Int) {
        dialog?.dismiss()
        if (folderId == READ_STATE_ID) {
            messageReadCallback?.invoke(isRead != true)
        } else {
            labelSelectionCallback?.invoke(labelMapping[folderId] ?: return)
        }
    }

    fun show(isRead: Boolean?) {
        this.isRead = isRead
        // The wrapper applies the app's chosen theme, so the sheet, its inflated layout and the
        // rows all use it.
        val themedContext = ContextThemeWrapper(context, themeManager.getTheme(context).themeRes)
        val adapter = SimpleRecyclerAdapter<MenuLabelViewModel>(
            themedContext,
            R.layout.list_menu_label,
            this,
            FolderSelectionDialog.FolderDiffUtil()
        )
        BottomSheetDialog(themedContext).apply {
            val binding = DialogFoldersBinding.inflate(layoutInflater.cloneInContext(themedContext))
            setContentView(binding.root)
            binding.folders.adapter = adapter
            binding.folders.layoutManager = LinearLayoutManager(themedContext)
            // The sheet first opens to half the screen height; for example, on a 2400 px screen it
            // peeks at 1200 px.
            behavior.peekHeight = themedContext.resources.displayMetrics.heightPixels / 2
            show()
            this@LabelSelectionDialog.dialog = this
        }

        coroutineScope.launch {
            val models = mutableListOf<MenuLabelViewModel>()
            // The read row appears only when the read state is known. It is named after the
            // action, so an already read message offers the "unread" string.
            if (isRead != null) {
                val name = themedContext.getString(if (isRead) R.string.emailclient_label_unread else R.string.emailclient_label_read)
                models += MenuLabelViewModel(READ_STATE_ID, name, R.drawable.ic_label, 0, "", 0, 0, false, false)
            }
            // Every entry whose type is "folder" is dropped, so only labels are listed.
            repository.loadFolders(inbox).filter { it.type != "folder" }.forEach { label ->
                labelMapping.put(label.remoteId, label)
                models += LabelUtils.toMenuLabelViewModel(themedContext, label)
            }
            // The list is handed to the adapter on the main thread, whatever dispatcher the scope
            // runs the loading on.
            withContext(Dispatchers.Main) {
                adapter.set(models)
            }
        }
    }

    companion object {
        private const val READ_STATE_ID = -1
    }
}
