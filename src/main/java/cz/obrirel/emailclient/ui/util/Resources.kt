package cz.obrirel.emailclient.ui.util

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * Use this instead of LocalContext resources alone so that configuration changes recompose the
 * caller.
 */
@Composable
fun resources(): Resources {
    // Reading the configuration makes the caller recompose when it changes
    LocalConfiguration.current
    return LocalContext.current.resources
}
