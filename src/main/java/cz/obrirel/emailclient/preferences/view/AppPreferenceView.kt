/*
 * Shows the app-wide preferences screen: a toolbar, a scroll view and one button per email
 * account, built from the view model's account list. createView keeps the inflater, and
 * onViewCreated wires the insets and the back arrow. onBind starts observing accounts and
 * configured toolbar items and attaches the scroll listener, which onUnbind removes. Account
 * buttons and toolbar items are rebuilt from scratch on each emission, and button clicks go to the
 * view actions.
 */
package cz.obrirel.emailclient.preferences.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentAppPreferencesBinding
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.mvvm.DataBindingView

class AppPreferenceView(
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets,
) : DataBindingView<IAppPreferencesViewModel, FragmentAppPreferencesBinding, IAppPreferencesViewActions>(
    R.layout.fragment_app_preferences
),
    IAppPreferencesView {

    /**
     * Set in createView and needed by showAccounts; while it is null, account emissions are
     * ignored.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Keys both the scroll listener and the configuration lookup for toolbar menu items.
     */
    override val scrollViewId: EmailAppView = EmailAppView.PreferencesApp

    override fun onBind(
        viewModel: IAppPreferencesViewModel,
        viewActions: IAppPreferencesViewActions?,
        lifecycleOwner: LifecycleOwner,
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        viewModel.accounts.observeBy(::showAccounts)
        // If the binding is still null at this point, no scroll listener is attached.
        viewBinding?.scrollView?.setScrollListener(ViewScrollListener(scrollViewId, scrollListenerProperty))
        customToolbarMenuItems.observeBy(::inflateToolbarMenu)
    }

    override fun onViewCreated(
        viewBinding: FragmentAppPreferencesBinding,
        viewLifecycleOwner: LifecycleOwner,
        viewState: Bundle?,
    ) {
        super.onViewCreated(viewBinding, viewLifecycleOwner, viewState)
        viewBinding.setSystemBarInsets(insets)
        // The back arrow reaches onBack through the binding's viewActions, so it does nothing
        // while none are set.
        viewBinding.toolbar.setNavigationOnClickListener {
            viewBinding.viewActions?.onBack()
        }
    }

    /**
     * A getter, so each read asks the configuration again; onBind reads it once and observes that
     * result.
     */
    private val customToolbarMenuItems: LiveData<List<MenuItem>>
        get() = EmailClientApplication.configuration.getToolbarMenuItems(scrollViewId)

    private fun inflateToolbarMenu(customMenuItems: List<MenuItem>?) {
        viewBinding?.toolbar?.apply {
            // Clearing first makes each emission replace the toolbar items instead of appending to
            // them; a null list leaves the menu empty.
            menu.clear()
            customMenuItems?.let {
                addCustomMenuItems(it, menuClickListenerProperty)
            }
        }
    }

    private fun showAccounts(accounts: List<EmailAccount>?) {
        // Without the inflater from createView, the accounts are dropped, not queued.
        val layoutInflater = this.layoutInflater ?: return
        viewBinding?.apply {
            // Removing old buttons first keeps repeated emissions from duplicating accounts; a
            // null or empty list leaves no buttons.
            accountList.removeAllViews()
            // Each button is inflated with attachToRoot false, so accountList supplies its layout
            // params and addView below adds it; the cast throws if that layout's root is not a
            // Button.
            accounts?.forEachIndexed { index, account ->
                val btn = layoutInflater.inflate(
                    R.layout.list_preference_account,
                    accountList,
                    false
                ) as Button
                btn.apply {
                    text = account.dataAccount.accountName
                    setOnClickListener {
                        // Logs the zero-based position and the list size, e.g. the second of three
                        // accounts logs 1 and 3.
                        EmailStats.logSettingsAccountSettingsClick(index, accounts.size)
                        viewActions?.showAccountSettings(account)
                    }
                }
                accountList.addView(btn)
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?,
    ): View {
        // Stored before super.createView so it is ready once account data arrives.
        layoutInflater = inflater
        return super.createView(inflater, viewLifecycleOwner, parent, viewState)
    }

    override fun onUnbind(lifecycleOwner: LifecycleOwner) {
        // Removes the listener set in onBind before the base class unbinds.
        viewBinding?.scrollView?.setScrollListener(null)
        super.onUnbind(lifecycleOwner)
    }

    override fun propagateScrollState() {
        // launchWhenResumed holds the work until the lifecycle is at least resumed; with no
        // lifecycle owner, nothing is launched.
        lifecycleOwner?.lifecycleScope?.launchWhenResumed {
            viewBinding?.scrollView?.propagateScrollState()
        }
    }
}
