/*
 * Provides small composable pieces around UnsupportedAccountScreen: two RowScope text lambdas that
 * render uppercased string resources in a button's content slot, and a content function that draws
 * that screen filling its bounds on the base-light background. The RowScope receivers mean the two
 * text lambdas can only be called inside a Row-like scope.
 */
package cz.obrirel.sbrowser.nativeemail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.R

@Composable
internal fun RowScope.textButtonContent() {
    Text(
        text = stringResource(R.string.emailclient_choose_another_account).uppercase(),
        color = colorResource(R.color.color_email_primary),
    )
}

@Composable
internal fun RowScope.buttonContent() {
    Text(
        text = stringResource(R.string.emailclient_remove_account).uppercase(),
        modifier = Modifier.padding(
            start = 16.dp,
            end = 16.dp,
        ),
    )
}

@Composable
internal fun unsupportedAccountScreenContent() {
    val modifier: Modifier = Modifier.fillMaxSize().background(
        colorResource(R.color.color_base_light),
        RectangleShape,
    )
    // Passing null as the user and a listener with empty bodies means that clicks on either action
    // have no effect here.
    UnsupportedAccountScreen(modifier, null, object : ILoginRequest {
        override fun onChangeAccountClicked() {
            // Do nothing
        }

        override fun onRemoveAccountClicked() {
            // Do nothing
        }
    },)
}
