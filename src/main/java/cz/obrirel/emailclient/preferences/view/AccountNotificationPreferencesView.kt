/*
 * Renders account notification preferences through data binding, with one inflated row per folder.
 * onBind collects the view model's folders flow, rebuilding all rows on every emission, and
 * observes toolbar menu items from the app configuration. onViewCreated wires back navigation, the
 * scroll listener and system bar insets. Both paths read viewBinding, viewActions and
 * lifecycleOwner from the base class and silently skip work while any of them is absent.
 */
package cz.obrirel.emailclient.preferences.view

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentPreferencesAccountNotificationsBinding
import cz.obrirel.emailclient.databinding.ListPreferenceFolderNotificationBinding
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.preferences.viewmodel.FolderNotificationsPreferenceViewModel
import cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Represents main view along with fragment's view binding for [IAccountNotificationPreferencesViewModel].
 */
class AccountNotificationPreferencesView(
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets,
) : DataBindingView<IAccountNotificationPreferencesViewModel, FragmentPreferencesAccountNotificationsBinding, IAccountNotificationPreferencesViewActions>(
    R.layout.fragment_preferences_account_notifications),
    IAccountNotificationPreferencesView {

    /**
     * Serves as the key for the configured toolbar menu items and tags scroll events sent through
     * ViewScrollListener.
     */
    override val scrollViewId: EmailAppView = EmailAppView.PreferencesAccountNotification

    override fun onBind(
        viewModel: IAccountNotificationPreferencesViewModel,
        viewActions: IAccountNotificationPreferencesViewActions?,
        lifecycleOwner: LifecycleOwner,
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        // Collection runs in the bind owner's lifecycleScope and ends when that scope is
        // cancelled.
        viewModel.folders
            .onEach { showFolders(it) }
            .launchIn(lifecycleOwner.lifecycleScope)

        // Each change to the configured items re-inflates the toolbar menu.
        observeBy(customToolbarMenuItems, ::inflateToolbarMenu)
    }

    override fun onViewCreated(
        viewBinding: FragmentPreferencesAccountNotificationsBinding,
        viewLifecycleOwner: LifecycleOwner,
        viewState: Bundle?,
    ) {
        super.onViewCreated(viewBinding, viewLifecycleOwner, viewState)
        // The safe call makes back navigation do nothing while no actions are bound.
        viewBinding.toolbar.setNavigationOnClickListener { viewBinding.viewActions?.onBack() }
        viewBinding.scrollView.setScrollListener(ViewScrollListener(scrollViewId, scrollListenerProperty))
        viewBinding.setSystemBarInsets(insets)
    }

    /**
     * Every read calls the configuration again, so nothing is cached in this view.
     */
    private val customToolbarMenuItems: LiveData<List<MenuItem<EmailAppView>>>
        get() = EmailClientApplication.configuration.getToolbarMenuItems(scrollViewId)

    private fun inflateToolbarMenu(menuItems: List<MenuItem<EmailAppView>>?) {
        // If the binding is gone, the update is dropped; clearing first stops items piling up
        // across emissions, and a null list leaves the menu empty.
        viewBinding?.toolbar?.let { toolbar ->
            toolbar.menu.clear()
            menuItems?.let { toolbar.addCustomMenuItems(it, menuClickListenerProperty) }
        }
    }

    private fun showFolders(labels: List<FolderNotificationsPreferenceViewModel>?) {
        // Without both binding and actions the emission is ignored and existing rows stay.
        val binding = viewBinding ?: return
        val actions = viewActions ?: return
        val inflater = LayoutInflater.from(binding.root.context)

        binding.folders.apply {
            // Rows are replaced, not appended: three folders followed by two leaves two rows, and
            // a null list leaves none.
            removeAllViews()
            labels?.forEach {
                // attachToParent is true, so each row is added to the container; setting
                // lifecycleOwner lets its LiveData bindings refresh.
                ListPreferenceFolderNotificationBinding.inflate(inflater, this, true).apply {
                    lifecycleOwner = this@AccountNotificationPreferencesView.lifecycleOwner
                    viewModel = it
                    viewActions = actions
                }
            }
        }
    }

    /**
     * Does nothing when no binding exists.
     */
    override fun propagateScrollState() {
        viewBinding?.scrollView?.propagateScrollState()
    }
}
