/*
 * Shows the theme preferences screen. onBind observes the configured toolbar menu items for this
 * screen. onViewCreated wires insets, back navigation and scroll reporting. It also connects the
 * follow-system-theme checkbox, so each toggle reaches the view model at once. Unlike the
 * signature screen, nothing here waits for a lifecycle event to save.
 */
package cz.obrirel.emailclient.preferences.view

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentPreferencesThemesBinding
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.mvvm.DataBindingView

class ThemePreferencesView(
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets
) : DataBindingView<ThemePreferenceViewModel, FragmentPreferencesThemesBinding, IThemePreferencesViewActions>(
    R.layout.fragment_preferences_themes
), IThemePreferenceView {

    override val scrollViewId: EmailAppView = EmailAppView.PreferencesTheme

    /**
     * The getter runs on every read, asking the configuration for items keyed by scrollViewId;
     * onBind reads it once to observe it.
     */
    private val customToolbarMenuItems: LiveData<List<MenuItem>>
        get() = EmailClientApplication.configuration.getToolbarMenuItems(scrollViewId)

    override fun onBind(
        viewModel: ThemePreferenceViewModel,
        viewActions: IThemePreferencesViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        // Each emission of the list rebuilds the toolbar menu through inflateToolbarMenu.
        observeBy(customToolbarMenuItems, ::inflateToolbarMenu)
    }

    override fun onViewCreated(
        viewBinding: FragmentPreferencesThemesBinding,
        viewLifecycleOwner: LifecycleOwner,
        viewState: Bundle?
    ) {
        super.onViewCreated(viewBinding, viewLifecycleOwner, viewState)
        viewBinding.setSystemBarInsets(insets)
        viewBinding.toolbar.setNavigationOnClickListener {
            viewActions?.onBack()
        }
        viewBinding.scrollView.setScrollListener(ViewScrollListener(scrollViewId, scrollListenerProperty))
        // Each check change is forwarded straight away. The view model is read from the binding,
        // so nothing is forwarded while the binding holds none.
        viewBinding.followSystemThemeCheckbox.setOnCheckedChangeListener { _, checked ->
            viewBinding.viewModel?.setFollowSystemTheme(checked)
        }
    }

    private fun inflateToolbarMenu(customMenuItems: List<MenuItem>?) {
        // If the binding or toolbar is absent, the emission is dropped. Clearing first keeps
        // repeated emissions from duplicating items, and a null list leaves the menu empty.
        viewBinding?.toolbar?.let { toolbar ->
            toolbar.menu.clear()
            customMenuItems?.let {
                toolbar.addCustomMenuItems(customMenuItems, menuClickListenerProperty)
            }
        }
    }

    override fun propagateScrollState() {
        // This does nothing when no binding exists.
        viewBinding?.scrollView?.propagateScrollState()
    }
}
