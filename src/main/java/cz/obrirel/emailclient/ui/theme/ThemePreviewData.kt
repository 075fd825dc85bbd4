/*
 * Supplies every AppTheme value, in declaration order, as a parameter for theme previews.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.tooling.preview.datasource.CollectionPreviewParameterProvider
import cz.obrirel.emailclient.theme.AppTheme

/**
 * Preview parameter provider supplying every [AppTheme]
 */
class ThemePreviewData : CollectionPreviewParameterProvider<AppTheme>(AppTheme.values().toList()) {

    override val count: Int
        get() = values.count()

    /**
     * Returns null for every index, so no entry gets a custom name.
     */
    override fun getDisplayName(index: Int): String? = null
}
