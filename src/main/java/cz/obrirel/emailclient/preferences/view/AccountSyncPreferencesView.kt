/*
 * Shows the synchronization preferences: a radio group choosing the sync period, a token or status
 * text, the last sync time and a configurable toolbar menu. onBind maps the view model's period to
 * a radio button and starts observers for the info text and push notification state. onViewCreated
 * installs the listener that maps the checked radio button back to a period value and reports it
 * through viewActions. The two mappings mirror each other: 0, 600, 900, 1800 and 3600 correspond
 * to Never, 10, 15, 30 and 60. Scroll and toolbar handling follow the same pattern as the other
 * preference screens.
 */
package cz.obrirel.emailclient.preferences.view

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentPreferencesSynchronizationBinding
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.notification.FirebaseTokenResultState
import cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.mvvm.DataBindingView

class AccountSyncPreferencesView(
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets
) :
    DataBindingView<ISyncPreferenceViewModel, FragmentPreferencesSynchronizationBinding, IAccountSyncPreferencesViewActions>(
        R.layout.fragment_preferences_synchronization),
        IAccountSyncPreferencesView {
    override val scrollViewId: EmailAppView
        get() = EmailAppView.PreferencesAccountSync

    override fun onBind(
        viewModel: ISyncPreferenceViewModel,
        viewActions: IAccountSyncPreferencesViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)

        viewBinding?.let {
            // Each period maps to the radio id whose suffix is period divided by 60, e.g. 900 →
            // preferenceSync15. RadioGroup.check fires the change listener when the checked id
            // changes, so if the listener from onViewCreated is already set, this choice is
            // reported back through onSyncPeriodSelected.
            when (viewModel.period) {
                600 -> {
                    it.preferenceSyncCheckboxes.check(R.id.preferenceSync10)
                }
                900 -> {
                    it.preferenceSyncCheckboxes.check(R.id.preferenceSync15)
                }
                1800 -> {
                    it.preferenceSyncCheckboxes.check(R.id.preferenceSync30)
                }
                3600 -> {
                    it.preferenceSyncCheckboxes.check(R.id.preferenceSync60)
                }
                0 -> {
                    it.preferenceSyncCheckboxes.check(R.id.preferenceSyncNever)
                }
                else -> {
                    it.preferenceSyncCheckboxes.check(R.id.preferenceSyncNever)
                }
            }

            // The emitted text is shown unchanged in preferenceSyncGcm.
            observeNonNullBy(viewModel.info) { token ->
                it.preferenceSyncGcm.text = token
            }

            // Any state other than Success recolors the text with color_message_to_delete; Success
            // leaves the current color as it is.
            observeNonNullBy(viewModel.pushNotificationState) { state ->
                if (state != FirebaseTokenResultState.Success) {
                    val context = it.root.context
                    it.preferenceSyncGcm.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_message_to_delete, context.theme))
                }
            }

            // Read once at bind time rather than observed, so it does not update while the screen
            // is shown.
            it.preferenceLastSyncTime.text = viewModel.lastSyncTime
        }

        observeBy(customToolbarMenuItems) {
            inflateToolbarMenu(it)
        }
    }

    override fun onViewCreated(
        viewBinding: FragmentPreferencesSynchronizationBinding,
        viewLifecycleOwner: LifecycleOwner,
        viewState: Bundle?
    ) {
        super.onViewCreated(viewBinding, viewLifecycleOwner, viewState)
        viewBinding.setSystemBarInsets(insets)
        viewBinding.toolbar.setNavigationOnClickListener {
            // Here this is the view instance, so the companion helpers read viewActions from the
            // view rather than from the binding.
            onBackClick(this, it)
        }
        viewBinding.preferenceSyncCheckboxes.setOnCheckedChangeListener { radioGroup, i ->
            onSyncPeriodChecked(
                this,
                radioGroup,
                i
            )
        }
        // Scroll events from this screen are tagged PreferencesAccountSync through scrollViewId.
        viewBinding.scrollView.scrollListener = ViewScrollListener(scrollViewId, scrollListenerProperty)
    }

    private val customToolbarMenuItems: LiveData<List<MenuItem>>
        get() = EmailClientApplication.configuration.getToolbarMenuItems(scrollViewId)

    private fun inflateToolbarMenu(customMenuItems: List<MenuItem>?) {
        viewBinding?.toolbar?.let {
            // Clearing first keeps repeated emissions from stacking items; a null list leaves the
            // menu empty.
            it.menu.clear()
            customMenuItems?.also { items ->
                it.addCustomMenuItems(items, menuClickListenerProperty)
            }
        }
    }

    override fun propagateScrollState() {
        viewBinding?.scrollView?.propagateScrollState()
    }

    companion object {
        private fun onBackClick(screen: AccountSyncPreferencesView, view: View) {
            screen.viewActions?.onBack()
        }

        private fun onSyncPeriodChecked(screen: AccountSyncPreferencesView, group: RadioGroup, checkedId: Int) {
            // Ids outside the five listed, such as the -1 a cleared group reports, fall through
            // without any call.
            when (checkedId) {
                R.id.preferenceSyncNever -> {
                    screen.viewActions?.onSyncPeriodSelected(0)
                }
                R.id.preferenceSync10 -> {
                    screen.viewActions?.onSyncPeriodSelected(600)
                }
                R.id.preferenceSync15 -> {
                    screen.viewActions?.onSyncPeriodSelected(900)
                }
                R.id.preferenceSync30 -> {
                    screen.viewActions?.onSyncPeriodSelected(1800)
                }
                R.id.preferenceSync60 -> {
                    screen.viewActions?.onSyncPeriodSelected(3600)
                }
            }
        }
    }
}
