/*
 * Renders MenuHeader in the IDE preview with data generated from 0 and two empty callbacks.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.menu.view.util.MenuPreviewDataProvider

@Preview
@Composable
fun MenuHeaderPreviewDefault() = MenuHeader(MenuPreviewDataProvider.generatePreviewData(0), {}, {})
