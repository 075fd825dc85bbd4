package cz.obrirel.emailclient.configuration

import cz.obrirel.emailclient.theme.AppTheme

/**
 * Contains all necessary information required for proper theme configuration.
 */
data class ThemeConfiguration(
        /**
         * Default theme (skin) in Android Light mode.
         */
        val defaultLightTheme: AppTheme,
        /**
         * Default theme (skin) in Android Dark mode.
         */
        val defaultDarkTheme: AppTheme
)
