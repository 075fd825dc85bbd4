/*
 * Builds the email client's navigation drawer from the menu view model's flows. Each emission of
 * labels, custom sections, inactive profiles or linked inboxes clears its container and inflates
 * one binding per item. Folder and label rows use the label id as their view id. That lets the
 * folders container select a row by id, and lets the selection listener look up the matching view
 * model in the labels SparseArray. createView installs the listeners, onBind starts the observers,
 * and onFolderSelected closes the drawer, logs click statistics and selects the row locally.
 */
package cz.obrirel.emailclient.menu.view

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentMenuBinding
import cz.obrirel.emailclient.databinding.LayoutSectionDividerBinding
import cz.obrirel.emailclient.databinding.LayoutSectionTitleBinding
import cz.obrirel.emailclient.databinding.ListDividerBinding
import cz.obrirel.emailclient.databinding.ListMenuAccountBinding
import cz.obrirel.emailclient.databinding.ListMenuCustomItemBinding
import cz.obrirel.emailclient.databinding.ListMenuFolderBinding
import cz.obrirel.emailclient.databinding.ListMenuLabelBinding
import cz.obrirel.emailclient.databinding.ListMenuSlaveAccountBinding
import cz.obrirel.emailclient.databinding.ListSpacerBinding
import cz.obrirel.emailclient.menu.data.MenuSection
import cz.obrirel.emailclient.menu.viewmodel.ActiveLabelState
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel
import cz.obrirel.emailclient.menu.viewmodel.MasterSlaveInboxModel
import cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel
import cz.obrirel.emailclient.menu.viewmodel.UserProfileViewModel
import cz.obrirel.emailclient.messageui.folderselection.IFolderViewActions
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.kexts.setPaddingTop
import cz.obrirel.kommons.mvvm.BR
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MenuView(
    private val insets: SystemBarsWindowInsets,
    private val scrollListenerProperty: AppScrollListenerProperty
) : DataBindingView<IMenuViewModel, FragmentMenuBinding, IMenuViewActions>(R.layout.fragment_menu), IMenuView,
    IFolderViewActions {

    /**
     * Maps a row's view id, which is its label id, to its view model; showLabels rebuilds it and
     * the selection listener reads it to find the model for a selected row.
     */
    internal val labels = SparseArray<MenuLabelViewModel?>()
    /**
     * The model currently flagged as selected, so the next selection change can clear its flag; it
     * is set while rows are built or when the selection changes.
     */
    internal var selectedLabel: MenuLabelViewModel? = null

    override val scrollViewId = EmailAppView.Menu
    /**
     * Keyed by label id; holds each row's position within its type group, used only for the
     * statistics logged in onFolderSelected.
     */
    private val labelStatsData = SparseArray<LabelStatsData>()

    override fun onBind(viewModel: IMenuViewModel, viewActions: IMenuViewActions?, lifecycleOwner: LifecycleOwner) {
        super.onBind(viewModel, viewActions, lifecycleOwner)

        observeBy(viewModel.labels, ::showLabels)
        observeBy(viewModel.customSections, ::showCustomSections)
        // Each new active profile scrolls the drawer back to the top; the emitted value itself is
        // ignored.
        viewModel.activeUserProfile.onEach {
            viewBinding?.drawerPanel?.scrollTo(0, 0)
        }.launchIn(lifecycleOwner.lifecycleScope)
        viewModel.inactiveProfiles.onEach {
            showInactiveUsers(it)
        }.launchIn(lifecycleOwner.lifecycleScope)
        viewModel.activeInboxModel.onEach {
            showInboxes(it)
        }.launchIn(lifecycleOwner.lifecycleScope)

        // The layout's padding is read once before collecting, so every inset emission adds to the
        // original value instead of stacking: a base of 16 with a top inset of 24 gives 40 on
        // every emission, not 64 on the second.
        val headerPaddingTop = viewBinding?.menuHeader?.paddingTop ?: 0
        insets.insetsFlow.onEach {
            viewBinding?.menuHeader?.setPaddingTop(headerPaddingTop + it.top)
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    internal fun showCustomSections(
        sections: List<MenuSection>?
    ) {
        val viewBinding = viewBinding ?: return
        val inflater = LayoutInflater.from(viewBinding.root.context)
        viewBinding.customSectionsList.removeAllViews()
        // Sections without items are skipped, so no title or divider is left without rows; a
        // positive label is passed to setText as a string resource, otherwise a plain divider is
        // added.
        sections?.filter { it.items.isNotEmpty() }?.forEach { section ->
            if (section.label > 0) {
                LayoutSectionTitleBinding.inflate(inflater, viewBinding.customSectionsList, true)
                    .apply {
                        title.setText(section.label)
                        // Headers are disabled, while item rows inflated below keep their default
                        // enabled state.
                        root.isEnabled = false
                    }
            } else {
                LayoutSectionDividerBinding.inflate(inflater, viewBinding.customSectionsList, true)
                    .root.isEnabled = false
            }
            section.items.forEach { item ->
                val title = ListMenuCustomItemBinding.inflate(inflater, viewBinding.customSectionsList, true)
                title.setVariable(BR.viewModel, item)
                title.setVariable(BR.viewActions, viewActions)
            }
        }
    }

    private fun showInactiveUsers(users: List<UserProfileViewModel>) {
        val viewBinding = viewBinding ?: return
        // viewActions is read once and the same instance is given to every row in this pass.
        val viewActions = viewActions
        viewBinding.inactiveUserList.removeAllViews()
        val inflater = LayoutInflater.from(viewBinding.root.context)
        users.forEach { user ->
            val binding = ListMenuAccountBinding.inflate(inflater, viewBinding.inactiveUserList, true)
            binding.viewModel = user
            binding.lifecycleOwner = lifecycleOwner
            binding.viewActions = viewActions
        }
    }

    private fun showInboxes(model: MasterSlaveInboxModel?) {
        val viewBinding = viewBinding ?: return
        val viewActions = viewActions
        viewBinding.inboxes.removeAllViews()
        val inflater = LayoutInflater.from(viewBinding.root.context)
        // The spacer and closing divider are added only when there is at least one inbox; a null
        // model or an empty list leaves the container empty.
        if (model != null && !model.inboxes.isNullOrEmpty()) {
            ListSpacerBinding.inflate(inflater, viewBinding.inboxes, true)
            model.inboxes.forEach { item ->
                val binding = ListMenuSlaveAccountBinding.inflate(inflater, viewBinding.inboxes, true)
                binding.viewModel = item
                binding.lifecycleOwner = lifecycleOwner
                binding.viewActions = viewActions
            }
            ListDividerBinding.inflate(inflater, viewBinding.inboxes, true)
        }
    }

    internal fun showLabels(
        labels: List<MenuLabelViewModel>?
    ) {
        val viewBinding = viewBinding ?: return
        val inflater = LayoutInflater.from(viewBinding.root.context)

        // All three are cleared together so that ids and statistics from a previous label list
        // cannot outlive their rows.
        this.labels.clear()
        labelStatsData.clear()
        viewBinding.folders.removeAllViews()

        if (labels != null) {
            // The active label state is read as a one-time snapshot; it decides which row starts
            // selected but does not trigger a rebuild when it changes.
            val state = viewModel?.activeLabelState?.value

            // Split labels into folders and labels
            val groupedLabels = labels.groupBy { it.type }

            // Folders
            groupedLabels.get("folder")?.let { folders ->
                folders.forEachIndexed { index, label ->
                    this.labels.put(label.id, label)
                    // For example, the third of five folders is stored as LabelStatsData(2, 5,
                    // "folder"); labels are counted separately from folders.
                    labelStatsData.put(label.id, LabelStatsData(index, folders.size, "folder"))
                    ListMenuFolderBinding.inflate(inflater, viewBinding.folders, true).apply {
                        viewModel = label
                        // Folder rows report clicks to this view, so they reach onFolderSelected;
                        // setting root.id is what selectViewById and the selection listener later
                        // match against.
                        viewActions = this@MenuView
                        root.id = label.id
                    }
                    if (state is ActiveLabelState.ActiveLabel && state.labelId == label.id) {
                        selectedLabel = label
                    }
                }
            }

            // Labels
            groupedLabels.get("label")?.let { labels ->
                // Add labels title
                LayoutSectionTitleBinding.inflate(inflater, viewBinding.folders, true)
                    .apply {
                        title.setText(R.string.emailclient_labeled)
                        root.isEnabled = false
                    }

                // Add label items
                labels.forEachIndexed { index, label ->
                    this.labels.put(label.id, label)
                    labelStatsData.put(label.id, LabelStatsData(index, labels.size, "label"))
                    // Within the "label" group, the label flag picks the label layout; otherwise
                    // the row reuses the folder layout.
                    val itemBinding = if (label.label) {
                        ListMenuLabelBinding.inflate(inflater, viewBinding.folders, true)
                    } else {
                        ListMenuFolderBinding.inflate(inflater, viewBinding.folders, true)
                    }.apply { root.id = label.id }
                    itemBinding.setVariable(BR.viewModel, label)
                    // The apply block has already closed here, so this is the MenuView itself, the
                    // same receiver that folder rows get.
                    itemBinding.setVariable(BR.viewActions, this)
                    if (state is ActiveLabelState.ActiveLabel && state.labelId == label.id) {
                        selectedLabel = label
                    }
                }
            }

            // Select item with active label
            val selectedId = when (state) {
                is ActiveLabelState.LoadingLabels,
                is ActiveLabelState.NoAccount,
                null -> {
                    // Without an active label the id is 0 and is passed to selectViewById like any
                    // other id.
                    0
                }
                is ActiveLabelState.ActiveLabel -> {
                    state.labelId
                }
            }
            // Selects the row whose view id equals the active label id, using the ids assigned
            // while inflating above.
            viewBinding.folders.selectViewById(selectedId)
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        val view = super.createView(inflater, viewLifecycleOwner, parent, viewState)

        viewBinding?.apply {
            // Only a newly selected view triggers an update: the view model gets the id, the
            // previous model's flag is cleared, and the model found under the view's id is
            // flagged. An id missing from labels leaves selectedLabel null.
            folders.setOnViewSelectionChanged {
                if (it.isSelected) {
                    viewModel?.setSelectedLabelId(id = it.id)
                    selectedLabel?.setSelected(false)
                    labels[it.id].also {
                        selectedLabel = it
                        selectedLabel?.setSelected(true)
                    }
                }

            }
            menuHeader.setOnClickListener { viewActions?.showAccountOptions() }
            // Scroll events from the drawer panel are reported under this view's scrollViewId
            // through the shared scroll listener property.
            drawerPanel.setScrollListener(
                ViewScrollListener(
                    viewId = scrollViewId,
                    scrollListenerProperty = scrollListenerProperty
                )
            )
        }
        return view
    }

    override fun onFolderSelected(folderId: Int) {
        // The drawer is closed before statistics are logged and the row is selected locally.
        viewActions?.closeDrawer()
        // Ids without stored statistics, or types other than "folder" and "label", log nothing.
        labelStatsData.get(folderId, null)?.let { data ->
            when (data.type) {
                "folder" -> {
                    EmailStats.logMenuFolderClick(position = data.index, of = data.totalTypeCount)
                }
                "label" -> {
                    EmailStats.logMenuLabelClick(position = data.index, of = data.totalTypeCount)
                }
            }
        }

        // Select locally while menu is open
        viewBinding?.folders?.selectViewById(folderId)
    }

    /**
     * Hands the request to the drawer panel; does nothing before the binding exists.
     */
    override fun propagateScrollState() {
        viewBinding?.drawerPanel?.propagateScrollState()
    }

    /**
     * index is zero-based within its type group, totalTypeCount is that group's size, and type is
     * either "folder" or "label".
     */
    data class LabelStatsData(val index: Int, val totalTypeCount: Int, val type: String)
}
