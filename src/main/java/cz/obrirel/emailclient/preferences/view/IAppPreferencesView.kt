/*
 * The contract AppPreferenceView implements: a scrollable bindable view over app preferences.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel

interface IAppPreferencesView : IScrollableBindableView<IAppPreferencesViewModel, IAppPreferencesViewActions>
