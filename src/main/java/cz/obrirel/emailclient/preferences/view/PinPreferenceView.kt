/*
 * Adapts the PIN screen for use from preferences. It hides the logo and shows a toolbar whose
 * navigation icon calls the view actions' onBack. It titles the toolbar by whether the PIN is
 * being enabled or disabled.
 */
package cz.obrirel.emailclient.preferences.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.pin.view.IPinViewActions
import cz.obrirel.emailclient.pin.view.PinView
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.kommons.kexts.setVisible

class PinPreferenceView(insets: SystemBarsWindowInsets,) :
	PinView(insets) {

	override fun createView(
		inflater: LayoutInflater,
		viewLifecycleOwner: LifecycleOwner,
		parent: ViewGroup?,
		viewState: Bundle?
	): View {
		// Adjusts the binding after the base class inflates it. The click listener reads
		// viewActions on each tap, so actions bound after creation still receive onBack.
		return super.createView(inflater, viewLifecycleOwner, parent, viewState).also {
			viewBinding?.apply {
				logo.setVisible(false)
				toolbar.setVisible(true)
				toolbar.setNavigationOnClickListener {
					viewActions?.onBack()
				}
			}
		}
	}

	override fun onBind(
		viewModel: IPinViewModel,
		viewActions: IPinViewActions?,
		lifecycleOwner: LifecycleOwner
	) {
		super.onBind(viewModel, viewActions, lifecycleOwner)

		// The cast throws ClassCastException unless the bound view model implements
		// IPinPreferencesViewModel. The when covers both modes, so Enable picks the enable-PIN
		// title and Disable the disable-PIN one.
		val toolbarTitle = when ((viewModel as IPinPreferencesViewModel).mode) {
			IPinPreferencesViewModel.PreferenceMode.Enable -> R.string.emailclient_preference_enable_pin
			IPinPreferencesViewModel.PreferenceMode.Disable -> R.string.emailclient_preference_disable_pin
		}

		viewBinding?.apply {
			toolbar?.setTitle(toolbarTitle)
		}
	}
}
