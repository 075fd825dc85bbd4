/*
 * Shows a bottom sheet listing an inbox's folders so one can be picked. `show()` builds the themed
 * dialog and its empty list right away, then loads folders in a coroutine. For each folder it
 * records a label and list position keyed by remote id, and posts the rows on the main thread. Row
 * clicks reach `onFolderSelected`, which dismisses the sheet, logs the position and hands the
 * matching label to `selectionCallback`. The maps, adapter and dialog fields live on the instance
 * and are refilled on each `show`.
 */
package cz.obrirel.emailclient.messageui.folderselection

import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.app.Dialog
import android.content.Context
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.ContextThemeWrapper
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.databinding.DialogFoldersBinding
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.utils.label.LabelUtils
import cz.obrirel.kommons.recyclerview.SimpleRecyclerAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


internal class FolderSelectionDialog(
    val coroutineScope: CoroutineScope,
    val context: Context,
    val inbox: Inbox,
    val repository: IEmailRepository,
    val themeManager: IThemeManager
) : IFolderViewActions {

    /**
     * When this is null, a selection only dismisses the sheet and logs the click.
     */
    var selectionCallback: ((NLabel) -> Unit)? = null

    /**
     * Filled by the loading coroutine in `show`, keyed by the label's `remoteId`.
     */
    private val folderMapping = SparseArray<NLabel>()

    private var viewBinding: DialogFoldersBinding? = null
    private var adapter: SimpleRecyclerAdapter<MenuLabelViewModel>? = null
    private var dialog: Dialog? = null

    /**
     * Maps `remoteId` to the zero-based position in the filtered folder list, used only for the
     * stats event.
     */
    private val folderOrder = SparseIntArray()

    private fun getThemedContext(): Context {
        // Wraps the context in the current theme's style resource, so the sheet and inflated rows
        // follow the app theme.
        return ContextThemeWrapper(context, themeManager.getTheme(context).themeRes)
    }

    private fun obtainThemedInflater(inflater: LayoutInflater): LayoutInflater {
        return inflater.cloneInContext(getThemedContext())
    }

    override fun onFolderSelected(folderId: Int) {
        dialog?.dismiss()
        // `SparseIntArray` returns 0 for an unknown id, so such a click is logged as position 0.
        EmailStats.logMoveFolderClicked(folderOrder[folderId])
        // The elvis `return` skips the callback when no label is mapped for `folderId`, but the
        // dismiss and the log have already happened.
        selectionCallback?.invoke(folderMapping[folderId] ?: return)
    }

    fun show(selectedFolder: Int? = null) {
        val themedContext = getThemedContext()
        BottomSheetDialog(themedContext).apply {
            val inflater = obtainThemedInflater(layoutInflater)

            val binding = DialogFoldersBinding.inflate(inflater)
            setContentView(binding.root)
            // The adapter is given this object as its view actions, which is how row clicks reach
            // `onFolderSelected`.
            val adapter = SimpleRecyclerAdapter<MenuLabelViewModel>(
                inflater.context,
                R.layout.list_menu_folder,
                this@FolderSelectionDialog,
                FolderDiffUtil()
            )
            this@FolderSelectionDialog.adapter = adapter
            binding.folders.also {
                it.adapter = adapter
                it.layoutManager = LinearLayoutManager(context)
            }
            this@FolderSelectionDialog.viewBinding = binding

            // half of the screen height
            behavior.peekHeight = context.resources.displayMetrics.heightPixels / 2
            show()
            this@FolderSelectionDialog.dialog = this
        }

        val dialogContext = context
        // Loading runs on whatever dispatcher `coroutineScope` uses, and only the adapter update
        // switches to Main.
        coroutineScope.launch {
            // Only labels with type "folder" are kept, and positions count within this filtered
            // list. For example, if A, B and C are returned with B not a folder, then C gets index
            // 1.
            val folders = repository.loadFolders(inbox).filter { label -> label.type == "folder" }
            val labels = folders.mapIndexed { index, label ->
                folderMapping.put(label.remoteId, label)
                folderOrder.put(label.remoteId, index)
                LabelUtils.toMenuLabelViewModel(dialogContext, label)
                    .apply { isSelected = selectedFolder != null && label.remoteId == selectedFolder }
            }

            withContext(Dispatchers.Main) {
                adapter?.set(labels)
            }
        }
    }

    internal class FolderDiffUtil : DiffUtil.ItemCallback<MenuLabelViewModel>() {
        override fun areItemsTheSame(
            oldItem: MenuLabelViewModel,
            newItem: MenuLabelViewModel
        ): Boolean {
            // Rows are matched by view-model `id` across updates.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: MenuLabelViewModel,
            newItem: MenuLabelViewModel
        ): Boolean {
            // Contents always compare equal, so a row whose id persists is not rebound even if its
            // name or selection changed.
            return true
        }
    }
}
