/*
 * Hosts the PIN create, edit and disable screen on top of BaseFragment, taking its view model,
 * view actions and bindable view from the DI scope on each access. It also acts as the view
 * actions itself. Going back returns through IUiFlowController, and a validated PIN navigates back
 * and then shows a confirmation that depends on the view model's mode.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.scope.obtain
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.foldermessages.notification.EmailNotification
import cz.obrirel.emailclient.home.INotificationView
import cz.obrirel.emailclient.pin.view.IPinViewActions
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs
import cz.obrirel.kommons.mvvm.IBindableView

/**
 * Fragment to create, edit and disable application level PIN.
 * Make sure to provide preference mode by [createInstance] when constructing an instance.
 */
class PinPreferencesFragment : BaseFragment<IPinPreferencesViewModel, IPinViewActions>(), IPinViewActions {

    companion object {

        const val EXTRA_MODE = "pinPrefMode"

        /**
         * The mode is stored as its ordinal, so the stored number depends on the declaration order
         * of PreferenceMode.
         */
        fun createInstance(mode: IPinPreferencesViewModel.PreferenceMode): PinPreferencesFragment {
            return PinPreferencesFragment().withArgs {
                putInt(EXTRA_MODE, mode.ordinal)
            }
        }
    }

    /**
     * Each of these getters queries the scope again and yields null when the fragment has no
     * scope.
     */
    override val viewActions: IPinViewActions?
        get() = getScope(this)?.obtain()

    override val bindableView: IBindableView<IPinPreferencesViewModel, IPinViewActions>?
        get() = getScope(this)?.obtain()

    override val viewModel: IPinPreferencesViewModel?
        get() = getScope(this)?.obtain()

    override fun onBack() {
        getScope(this)?.obtain<IUiFlowController>()
            ?.back()
    }

    /**
     * Navigation happens first; the message is then skipped quietly when no notification view or
     * view model is available.
     */
    override fun onPinValidated() {
        getScope(this)?.obtain<IUiFlowController>()?.back()

        //show feedback
        val notificationView = getScope(this)
            ?.obtain<INotificationView>() ?: return
        val viewModel = viewModel ?: return

        when (viewModel.mode) {
            IPinPreferencesViewModel.PreferenceMode.Enable -> {
                notificationView.showNotification(
                    EmailNotification(
                        getString(R.string.emailclient_preference_pin_saved)
                    )
                )
            }
            IPinPreferencesViewModel.PreferenceMode.Disable -> {
                notificationView.showNotification(
                    EmailNotification(
                        getString(R.string.emailclient_preference_pin_disabled)
                    )
                )
            }
        }
    }
}
