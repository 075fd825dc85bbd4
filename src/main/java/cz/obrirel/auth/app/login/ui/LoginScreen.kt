package cz.obrirel.auth.app.login.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.auth.R
import cz.obrirel.auth.app.login.viewmodel.LoginState

/**
 * The login screen of SznAccountActivity. The login form itself opens in the browser, so this
 * screen shows progress, or on an error its message with a retry and a cancel button.
 */
@Composable
internal fun LoginScreen(state: LoginState, onRetry: () -> Unit, onCancel: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (state is LoginState.Error) {
            Text(stringResource(R.string.sznauth_error_internal))
            Row(modifier = Modifier.padding(top = 16.dp)) {
                TextButton(onClick = onCancel) { Text(stringResource(R.string.sznauth_cancel)) }
                Button(onClick = onRetry) { Text(stringResource(R.string.sznauth_retry)) }
            }
        } else {
            CircularProgressIndicator()
        }
    }
}
