/*
 * Defines the dependency scope for ThemePreferencesFragment by registering three singleton
 * factories on a FragmentScopeDefinition, each under the empty-string qualifier. The view is built
 * from the app scroll listener, menu click listener and system bar insets; the view model is built
 * from the theme manager. View actions come from the scope definition's getFragment, so within
 * this scope they resolve to the fragment rather than to a separate object.
 */
package cz.obrirel.emailclient.preferences.di

import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.preferences.ThemePreferencesFragment
import cz.obrirel.emailclient.preferences.view.IThemePreferenceView
import cz.obrirel.emailclient.preferences.view.IThemePreferencesViewActions
import cz.obrirel.emailclient.preferences.view.ThemePreferencesView
import cz.obrirel.emailclient.preferences.viewmodel.ThemePreferenceViewModel
import cz.obrirel.emailclient.theme.IThemeManager

val themePreferencesScope: FragmentScopeDefinition<ThemePreferencesFragment> = FragmentScopeDefinition(ThemePreferencesFragment::class.java)
    .apply {

        registerInstanceFactory(SingletonFactory(IThemePreferenceView::class.java) {
            ThemePreferencesView(
                obtain(AppScrollListenerProperty::class.java, ""),
                obtain(MenuItemClickListenerProperty::class.java, ""),
                obtain(SystemBarsWindowInsets::class.java, ""),
            )
        }, "")
        registerInstanceFactory(SingletonFactory(ThemePreferenceViewModel::class.java) {
            ThemePreferenceViewModel(obtain(IThemeManager::class.java, ""))
        }, "")
        // The lambda's receiver is passed to getFragment of the enclosing definition, which
        // this@apply names explicitly, so the registered actions depend on that lookup succeeding.
        registerInstanceFactory(SingletonFactory(IThemePreferencesViewActions::class.java) {
            this@apply.getFragment(this)
        }, "")
    }
