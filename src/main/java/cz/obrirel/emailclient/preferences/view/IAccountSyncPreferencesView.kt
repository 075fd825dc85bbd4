/*
 * Binds the account sync preferences screen to its sync view model and actions as a scrollable
 * view.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel

interface IAccountSyncPreferencesView : IScrollableBindableView<ISyncPreferenceViewModel, IAccountSyncPreferencesViewActions>
