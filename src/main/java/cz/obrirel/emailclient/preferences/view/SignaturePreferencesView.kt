/*
 * Shows the signature preferences screen and saves the signature typed there when the screen
 * pauses. onBind registers this view as a lifecycle observer and starts observing toolbar menu
 * items. onViewCreated wires insets, back navigation and scroll reporting. On ON_PAUSE the text
 * input and checkbox are packed into a Signature and passed to the view model. onUnbind removes
 * the observer, so onBind and onUnbind must stay paired.
 */
package cz.obrirel.emailclient.preferences.view

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.AppUi
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.databinding.FragmentPreferencesSignatureBinding
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.preferences.data.Signature
import cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel
import cz.obrirel.emailclient.widget.ViewScrollListener
import cz.obrirel.kommons.mvvm.DataBindingView

class SignaturePreferencesView(
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val insets: SystemBarsWindowInsets
) : DataBindingView<ISignaturePreferenceViewModel, FragmentPreferencesSignatureBinding, ISignaturePreferencesViewActions>(
    R.layout.fragment_preferences_signature
), ISignaturePreferencesView, LifecycleEventObserver {

    override val scrollViewId: EmailAppView = EmailAppView.PreferencesSignature

    /**
     * The getter runs on every read, asking the configuration for the items keyed by this screen's
     * scrollViewId; onBind reads it once to observe it.
     */
    private val customToolbarMenuItems: LiveData<List<MenuItem>>
        get() = EmailClientApplication.configuration.getToolbarMenuItems(scrollViewId)

    override fun onBind(
        viewModel: ISignaturePreferenceViewModel,
        viewActions: ISignaturePreferencesViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        // Without this registration onStateChanged never receives ON_PAUSE, and edits would not be
        // saved.
        lifecycleOwner.lifecycle.addObserver(this)
        // Each emission of the list rebuilds the toolbar menu.
        observeBy(customToolbarMenuItems, ::inflateToolbarMenu)
    }

    override fun onViewCreated(
        viewBinding: FragmentPreferencesSignatureBinding,
        viewLifecycleOwner: LifecycleOwner,
        viewState: Bundle?
    ) {
        super.onViewCreated(viewBinding, viewLifecycleOwner, viewState)
        viewBinding.setSystemBarInsets(insets)
        viewBinding.toolbar.setNavigationOnClickListener {
            viewActions?.onBack()
        }
        // Scroll events are reported under this screen's id.
        viewBinding.scrollView.setScrollListener(ViewScrollListener(scrollViewId, scrollListenerProperty))
    }

    private fun inflateToolbarMenu(customMenuItems: List<MenuItem>?) {
        // If the binding or toolbar is absent, the emission is dropped. The menu is cleared first
        // so repeated emissions do not stack items, and a null list leaves it empty.
        viewBinding?.toolbar?.let { toolbar ->
            toolbar.menu.clear()
            customMenuItems?.let {
                toolbar.addCustomMenuItems(customMenuItems, menuClickListenerProperty)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Saving happens only while a binding exists. For example, text "Regards" with the box
            // checked becomes Signature("Regards", true).
            Lifecycle.Event.ON_PAUSE -> viewBinding?.apply {
                val signature = Signature(
                    preferenceSignatureInput.text.toString(),
                    preferenceSignatureCheckbox.isChecked
                )
                viewModel?.saveSignature(signature)
                // The keyboard is hidden so it does not stay open after the screen leaves.
                AppUi.closeKeyboard(preferenceSignatureInput)
            }
            else -> {
                //Ignore others lifecycle changes
            }
        }
    }

    override fun onUnbind(lifecycleOwner: LifecycleOwner) {
        super.onUnbind(lifecycleOwner)
        // After unbinding, later pauses no longer trigger saves.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun propagateScrollState() {
        viewBinding?.scrollView?.propagateScrollState()
    }
}
