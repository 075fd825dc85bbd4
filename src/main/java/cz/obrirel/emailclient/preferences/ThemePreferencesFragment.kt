/*
 * Theme preferences screen that owns no collaborators itself: the view, view actions, view model
 * and flow controller are each looked up in the fragment's DI scope under an empty name. Back
 * navigation is handed to the flow controller.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.preferences.view.IThemePreferenceView
import cz.obrirel.emailclient.preferences.view.IThemePreferencesViewActions
import cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController

class ThemePreferencesFragment : BaseScrollableFragment<ThemePreferenceViewModel, IThemePreferencesViewActions>(), IThemePreferencesViewActions {

    /**
     * Each getter calls getScope() again on every access and yields null when no scope is
     * available, so callers must handle null.
     */
    override val bindableView: IThemePreferenceView?
        get() = getScope()?.obtain(IThemePreferenceView::class.java, "")

    override val viewActions: IThemePreferencesViewActions?
        get() = getScope()?.obtain(IThemePreferencesViewActions::class.java, "")

    override val viewModel: ThemePreferenceViewModel?
        get() = getScope()?.obtain(ThemePreferenceViewModel::class.java, "")

    private val flowController: IUiFlowController?
        get() = getScope()?.obtain(IUiFlowController::class.java, "")

    override fun onBack() {
        // If the scope provides no flow controller, the safe call makes back a no-op.
        flowController?.back()
    }

    companion object {
        fun createInstance() = ThemePreferencesFragment()
    }
}
