package cz.obrirel.sbrowser.nativeemail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.R

/**
 * Shown when the signed-in account has no mailbox: says so, and offers to remove the account or
 * to choose another one.
 */
@Composable
fun UnsupportedAccountScreen(modifier: Modifier, user: SznUser?, listener: ILoginRequest) {
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.emailclient_unsupported_account_dialog_message, user?.accountName.orEmpty()))
        Text(stringResource(R.string.emailclient_unsupported_account_dialog_explanation))
        Button(onClick = { listener.onRemoveAccountClicked() }) { buttonContent() }
        TextButton(onClick = { listener.onChangeAccountClicked() }) { textButtonContent() }
    }
}
