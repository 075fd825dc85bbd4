/*
 * Renders MenuHeader in the IDE preview with data generated from 10, and both callbacks do
 * nothing.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.menu.view.util.MenuPreviewDataProvider

@Preview
@Composable
fun MenuHeaderPreviewLongList() = MenuHeader(MenuPreviewDataProvider.generatePreviewData(10), {}, {})
