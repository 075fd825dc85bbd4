/*
 * Draws the full-screen warning for an SSL error: an icon, a title, an explanation, a filled
 * button and a text button. The content is laid out only when the state flag is exactly true.
 * Otherwise the outer Box still applies the caller's modifier, so its background shows with
 * nothing on it. Taps call onCancel or onProceed with no arguments, so the listener must already
 * know which error and handler are pending. JvmName sets the Java facade class name to
 * SslErrorPageViewKt for Java callers.
 */
@file:JvmName("SslErrorPageViewKt")

package cz.obrirel.sbrowser.ssl

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.core.ui.text.BodyText
import cz.obrirel.sbrowser.core.ui.text.Headline3BoldText
import cz.obrirel.sbrowser.core.ui.text.SubheaderText
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography

@Composable
fun SslErrorPageComposableView(modifier: Modifier, state: Boolean?, onActionListener: SslErrorActionListener) {
    Box(
        modifier
    ) {
        // A null state, which observeAsState can yield, is treated the same as false and hides
        // everything.
        if (state == true) {
            // Reading the configuration here ties the bottom padding to the current orientation:
            // orientation 2 gives 12.dp, and any other value gives 88.dp.
            val configuration = LocalConfiguration.current
            // Padding is applied before verticalScroll, so the 40.dp margins stay fixed and only
            // the inner content scrolls when it is taller than the space left.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    // Smaller bottom padding in landscape
                    .padding(start = 40.dp, top = 40.dp, end = 40.dp, bottom = if (configuration.orientation == 2) 12.dp else 88.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null contentDescription marks the icon as decorative, so screen readers skip
                // it. The tint recolors the drawable whatever its own colors are, and parseColor
                // turns the hex string into an ARGB int on each composition.
                Image(
                    painter = painterResource(id = R.drawable.ic_ssl_error_warning),
                    modifier = Modifier
                        .width(56.dp)
                        .height(56.dp),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(Color(android.graphics.Color.parseColor("#CC0000")))
                )
                Headline3BoldText(
                    text = stringResource(id = R.string.panel_error_not_secure),
                    modifier = Modifier.padding(top = 24.dp),
                    color = colorResource(id = R.color.primary_1)
                )
                SubheaderText(
                    text = stringResource(id = R.string.phishing_not_secure),
                    modifier = Modifier.padding(top = 16.dp),
                    color = colorResource(id = R.color.primary_1)
                )
                // The filled, full-width, 48.dp button is the emphasized choice and calls
                // onCancel.
                Button(
                    onClick = { onActionListener.onCancel() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)
                        .height(48.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        contentColor = colorResource(id = R.color.base_1),
                        containerColor = colorResource(id = R.color.primary_1)
                    )
                ) {
                    // maxLines = 1 keeps the label on a single line so it fits the fixed 48.dp
                    // button height.
                    SubheaderText(
                        text = stringResource(id = R.string.phishing_page_error_go_back),
                        modifier = Modifier
                            .wrapContentSize(),
                        color = colorResource(id = R.color.base_1),
                        maxLines = 1,
                        style = LocalTypography.current.subheader_bold
                    )
                }
                // The proceed action is a low-emphasis text button placed 12.dp below, and it
                // calls onProceed.
                TextButton(
                    onClick = { onActionListener.onProceed() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                ) {
                    BodyText(
                        text = stringResource(id = R.string.phishing_page_error_proceed),
                        color = colorResource(id = R.color.primary_1)
                    )
                }
            }
        }
    }
}

/**
 * Renders the visible state with a listener whose callbacks do nothing, so tapping in the preview
 * has no effect.
 */
@Preview(showBackground = true)
@Composable
private fun SslErrorPageComposableViewPreview() {
    AppSeznamTheme {
        SslErrorPageComposableView(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.base_1), RectangleShape),
            state = true,
            object : SslErrorActionListener {
                override fun onCancel() {
                }

                override fun onProceed() {
                }
            }
        )
    }
}
