/*
 * Binds the theme preferences screen to the concrete ThemePreferenceViewModel plus its actions.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel

interface IThemePreferenceView : IScrollableBindableView<ThemePreferenceViewModel, IThemePreferencesViewActions>
