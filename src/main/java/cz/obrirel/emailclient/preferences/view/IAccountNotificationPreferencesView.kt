/*
 * Declares the account notification preferences screen as a scrollable bindable view tied to its
 * view model and actions.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel

interface IAccountNotificationPreferencesView : IScrollableBindableView<IAccountNotificationPreferencesViewModel, IAccountNotificationPreferencesViewActions>
