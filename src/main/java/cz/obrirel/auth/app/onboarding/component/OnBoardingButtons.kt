/*
 * Wraps Material3 Button with a fixed 46.dp height, a 16.dp rounded shape and onboarding accent
 * colors as overridable defaults, and adds a preview with a sample label.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults.buttonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.auth.app.onboarding.theme.OnBoardingPreviewTheme
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme

@Composable
fun OnBoardingButton(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(16.dp),
    containerColor: Color = OnBoardingTheme.colorScheme.accent,
    contentColor: Color = OnBoardingTheme.colorScheme.onAccent,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The height is chained after the caller's modifier, so a size the caller sets earlier in the
    // chain takes precedence over 46.dp.
    Button(
        modifier = modifier
            .height(46.dp),
        shape = shape,
        colors = buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
        ),
        onClick = onClick,
        content = content,
    )
}

/**
 * Preview renders the default-styled button inside OnBoardingPreviewTheme.
 */
@Composable
@Preview
private fun OnBoardingButtonPreview() {
    OnBoardingPreviewTheme {
        OnBoardingButton(onClick = {}) {
            Text(text = "Log in")
        }
    }
}
