/*
 * Binds the signature preferences screen to its view model and actions as a scrollable view.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel

interface ISignaturePreferencesView : IScrollableBindableView<ISignaturePreferenceViewModel, ISignaturePreferencesViewActions>
