/*
 * Holds two composable lambdas in object fields, so each is created once and the same instance is
 * reused on every access.
 */
package cz.obrirel.auth.app.onboarding

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme

internal object ComposableSingletons {
    object OnBoardingScreenKt {
        // Draws nothing
        internal val lambda1597702121: @Composable () -> Unit = {}
        /**
         * Draws a 24 dp close icon with no content description, tinted with the onboarding theme's
         * primary2 color.
         */
        internal val lambda1860931802: @Composable () -> Unit = {
            Icon(
                Icons.Default.Close,
                null,
                modifier = Modifier.Companion.size(24.dp),
                tint = OnBoardingTheme.colorScheme.primary2
            )
        }
    }

}
