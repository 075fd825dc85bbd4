/*
 * Defines the DI scope for DeviceHelperFragment. It registers factories for the fragment's view
 * model and its data-binding view, both under the empty-string qualifier that the fragment uses in
 * its obtain calls.
 */
package cz.obrirel.emailclient.devicehelper

import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.databinding.FragmentDeviceHelperBinding
import cz.obrirel.emailclient.devicehelper.viewmodel.DeviceHelperViewModel
import cz.obrirel.kommons.mvvm.DataBindingView
import cz.obrirel.kommons.mvvm.IViewActions

val deviceHelperScope: FragmentScopeDefinition<DeviceHelperFragment> =
    FragmentScopeDefinition(DeviceHelperFragment::class.java).apply {

        registerInstanceFactory(SingletonFactory(DeviceHelperViewModel::class.java) { _ ->
            val args = getFragment(this).arguments
                ?: throw RuntimeException("There are no arguments for device helper")
            DeviceHelperViewModel(
                title = args.getString(DeviceHelperFragment.EXTRA_TITLE)
                    ?: throw RuntimeException("There is no title for device helper"),
                message = args.getString(DeviceHelperFragment.EXTRA_MESSAGE)
                    ?: throw RuntimeException("There is no message for device helper")
            )
        }, "")

        registerInstanceFactory(SingletonFactory(DataBindingView::class.java) { _ ->
            DataBindingView<DeviceHelperViewModel, FragmentDeviceHelperBinding, IViewActions?>(
                layoutId = R.layout.fragment_device_helper
            )
        }, "")
    }
