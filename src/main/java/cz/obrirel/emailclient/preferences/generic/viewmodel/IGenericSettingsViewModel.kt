/*
 * Contract shared by the generic settings screens: a stream of rows to render, a toolbar
 * description, and the view id identifying the screen.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import kotlinx.coroutines.flow.StateFlow

interface IGenericSettingsViewModel {

    val models: StateFlow<List<SettingsModel>>
    val toolbarModel: ToolbarModel
    val viewId: EmailAppView
}
