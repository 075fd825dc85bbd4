/*
 * Renders the account preferences screen: a toolbar whose menu comes from the app configuration,
 * and one button per slave account. The buttons are rebuilt on each emission of the view model's
 * slaveAccounts flow. createView keeps the inflater that showSlaves needs to build those buttons.
 * onViewCreated wires insets, back navigation and scroll reporting, and onBind starts the
 * observers. Back and account clicks are forwarded to the viewActions held by the binding.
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
import cz.obrirel.emailclient.databinding.FragmentPreferencesAccountBinding
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AccountPreferencesView(
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets
) : DataBindingView<IAccountPreferenceViewModel, FragmentPreferencesAccountBinding, IAccountPreferenceViewActions>(R.layout.fragment_preferences_account), IAccountPreferencesView {
    override val scrollViewId: EmailAppView
        get() = EmailAppView.PreferencesAccount

    override fun onBind(
        viewModel: IAccountPreferenceViewModel,
        viewActions: IAccountPreferenceViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)

        observeBy(customToolbarMenuItems) {
            inflateToolbarMenu(it)
        }

        // Collection runs in the owner's lifecycleScope, so it stops when that lifecycle is
        // destroyed; each emitted list fully replaces the shown buttons.
        viewModel.slaveAccounts.onEach {
            showSlaves(it)
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        // Kept for showSlaves; any slaveAccounts emission that arrives while this is still null is
        // dropped without rendering.
        layoutInflater = inflater
        return super.createView(inflater, viewLifecycleOwner, parent, viewState)
    }

    override fun onViewCreated(
        viewBinding: FragmentPreferencesAccountBinding,
        viewLifecycleOwner: LifecycleOwner,
        viewState: Bundle?
    ) {
        super.onViewCreated(viewBinding, viewLifecycleOwner, viewState)
        viewBinding.setSystemBarInsets(insets)
        viewBinding.toolbar.setNavigationOnClickListener {
            onBackClick(viewBinding, it)
        }
        // The listener is tagged with scrollViewId, so scroll events from this screen are reported
        // as PreferencesAccount.
        viewBinding.scrollView.scrollListener = ViewScrollListener(scrollViewId, scrollListenerProperty)
    }

    private var layoutInflater: LayoutInflater? = null

    /**
     * The getter runs on every access, asking the configuration again for this screen's items.
     */
    private val customToolbarMenuItems: LiveData<List<MenuItem>>
        get() = EmailClientApplication.configuration.getToolbarMenuItems(scrollViewId)

    private fun inflateToolbarMenu(customMenuItems: List<MenuItem>?) {
        viewBinding?.toolbar?.let {
            // Clearing first keeps repeated emissions from stacking duplicate items; a null list
            // leaves the menu empty.
            it.menu.clear()
            customMenuItems?.also { items ->
                it.addCustomMenuItems(items, menuClickListenerProperty)
            }
        }
    }

    private fun showSlaves(slaves: List<EmailAccount>) {
        val inflater = layoutInflater ?: return

        viewBinding?.apply {
            // Old buttons are removed so the list mirrors only the latest emission.
            accountList.removeAllViews()
            for (account in slaves) {
                // Inflated with attachToRoot false so accountList supplies the layout params, then
                // added explicitly below; the cast throws if the layout's root is not a Button.
                val button = inflater.inflate(
                    R.layout.list_preference_account, accountList, false
                ) as Button
                button.text = account.dataAccount.accountName
                button.setOnClickListener {
                    // Inside apply, this is the binding, so the click reaches the binding's
                    // viewActions.
                    onSlaveAccountClick(this, account, it)
                }
                accountList.addView(button)
            }
        }
    }

    override fun propagateScrollState() {
        viewBinding?.scrollView?.propagateScrollState()
    }

    companion object {
        /**
         * Does nothing when the binding has no viewActions.
         */
        private fun onBackClick(binding: FragmentPreferencesAccountBinding, view: View) {
            binding.viewActions?.onBack()
        }

        private fun onSlaveAccountClick(binding: FragmentPreferencesAccountBinding, account: EmailAccount, view: View) {
            binding.viewActions?.showAccountSettings(account)
        }
    }
}
