/*
 * Binds the account preferences screen to its view model and action callbacks as a scrollable
 * bindable view.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel

interface IAccountPreferencesView : IScrollableBindableView<IAccountPreferenceViewModel, IAccountPreferenceViewActions>
