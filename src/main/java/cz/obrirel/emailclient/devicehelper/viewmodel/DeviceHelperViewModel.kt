/*
 * Carries a read-only title and message as a view model.
 */
package cz.obrirel.emailclient.devicehelper.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel

import unnamed.BaseViewModel

class DeviceHelperViewModel(
    val title: String,
    val message: String
) : BaseViewModel(), IViewModel
