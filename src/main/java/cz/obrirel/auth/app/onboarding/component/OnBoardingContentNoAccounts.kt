/*
 * Lays out the onboarding screen shown when there are no accounts: an optional bottom picture, a
 * title, a no-account section, and a footer holding the login button and a caller-supplied slot.
 * The main composable stores the pixel heights of the whole area, the title and the footer in
 * state through onSizeChanged. From these it derives how much height is left for the section after
 * also subtracting the bottom image height. The column is not drawn until that value exists, and
 * the section is laid out at zero size when it is taller than that value. Private helpers render
 * the section according to which NoAccountSection case the config holds.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.auth.app.onboarding.model.BulletPoint
import cz.obrirel.auth.app.onboarding.model.NoAccountSection
import cz.obrirel.auth.app.onboarding.model.OnBoardingScreenConfig
import cz.obrirel.auth.app.onboarding.theme.OnBoardingPreviewTheme
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme

/**
 * Each bullet becomes a row with a 24dp icon, a 16dp gap and the text. The icon has no content
 * description, so only the text is announced. An empty list yields an empty column.
 */
@Composable
private fun NoAccountBulletPoints(
    modifier: Modifier = Modifier,
    bulletPoints: List<BulletPoint>,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        bulletPoints.forEach { point ->
            Row(
                modifier =
                    Modifier
                        .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    point.icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = OnBoardingTheme.colorScheme.primary3,
                )
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = point.text,
                    color = OnBoardingTheme.colorScheme.primary2,
                    style = OnBoardingTheme.typography.bodyS,
                )
            }
        }
    }
}

/**
 * The Box carries the caller's modifier for every case, so the size check and top padding apply
 * even when the section is Nothing and renders an empty box.
 */
@Composable
private fun NoAccountSection(
    modifier: Modifier = Modifier,
    section: NoAccountSection,
) {
    Box(modifier = modifier) {
        when (section) {
            NoAccountSection.Nothing -> {}
            is NoAccountSection.BulletPoints -> NoAccountBulletPoints(bulletPoints = section.bulletPoints)
            is NoAccountSection.Text -> NoAccountText(text = section.text)
        }
    }
}

@Composable
private fun NoAccountText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
) {
    Text(
        text = text,
        modifier = modifier,
        color = OnBoardingTheme.colorScheme.secondary,
        style = OnBoardingTheme.typography.bodyM,
    )
}

/**
 * Sizes resolve in stages. First, the full height, title and footer are measured. Next, the
 * derived content height becomes non-null. Finally, the column is drawn and the section is kept or
 * collapsed against that height.
 */
@Composable
fun OnBoardingContentNoAccounts(
    modifier: Modifier = Modifier,
    config: OnBoardingScreenConfig,
    sizeConfig: OnBoardingSizeConfig,
    onLoginClick: () -> Unit,
    footer: @Composable () -> Unit,
) {
    // Landscape is checked before small, so a small landscape screen still gets 32dp.
    val bottomImageHeight =
        when {
            sizeConfig.isLandscape() -> 32.dp
            sizeConfig.isSmall() -> 72.dp
            else -> 175.dp
        }
    val density = LocalDensity.current

    // These are pixel sizes. They stay null until the first measurement of the matching element,
    // and the derived height stays null until all three are set.
    var availableHeight by remember { mutableStateOf<Int?>(null) }
    var titleHeight by remember { mutableStateOf<Int?>(null) }
    var footerHeight by remember { mutableStateOf<Int?>(null) }

    // Height left for the no-account section, known once all other parts are measured
    val contentHeight by remember(bottomImageHeight, density) {
        // The remember keys rebuild this derivation when density or the image height changes,
        // because both are captured rather than read from state. For example, with 2000px
        // available, a 150px title, a 400px footer, and 175dp at density 2 (350px), the result is
        // 2000 - 150 - 400 - 350 = 1100.
        derivedStateOf {
            val a = availableHeight
            val t = titleHeight
            val f = footerHeight
            if (a != null && t != null && f != null) {
                a - t - f - with(density) { bottomImageHeight.roundToPx() }
            } else {
                null
            }
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        if (config.bottomImage != null) {
            OnBoardingAnimatedBottomPicture(
                modifier = Modifier.align(Alignment.BottomCenter),
                painter = config.bottomImage,
                sizeConfig = sizeConfig,
            )
        }
        // This empty box only reports the full available height. It sits outside the scrolling
        // column, so its size does not depend on the content.
        Box(
            modifier =
                Modifier
                    .fillMaxHeight()
                    .onSizeChanged { size ->
                        availableHeight = size.height
                    },
        )
        Column(
            modifier =
                Modifier
                    .padding(horizontal = 16.dp)
                    .width(280.dp)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    // Nothing is drawn until the available space is known
                    .drawWithContent {
                        // The state is read during drawing, so the column appears once the height
                        // is known, without waiting for its content to change.
                        if (contentHeight != null) {
                            drawContent()
                        }
                    },
        ) {
            // On big screens, this weighted spacer and the one after the footer share any free
            // height. The minimum height reserves room at the top equal to the bottom image
            // height.
            if (sizeConfig.isBig()) {
                Spacer(modifier = Modifier.weight(1f).sizeIn(minHeight = bottomImageHeight))
            } else {
                Spacer(modifier = Modifier.sizeIn(minHeight = bottomImageHeight))
            }
            // The title is wrapped so that its measured height includes only the title text.
            Column(
                Modifier
                    .onSizeChanged { size ->
                        titleHeight = size.height
                    },
            ) {
                Text(
                    text = config.title,
                    color = OnBoardingTheme.colorScheme.primary1,
                    style = OnBoardingTheme.typography.title,
                )
            }
            NoAccountSection(
                modifier =
                    Modifier
                        // The section is left out when it doesn't fit the remaining height
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // While the height is unknown, the limit is Int.MAX_VALUE, so the
                            // section is always measured and placed on the first pass. The
                            // measured height includes the 22dp top padding, which sits inside
                            // this modifier. For example, a 900px section fits in 1100px, but a
                            // 1200px section does not.
                            if (placeable.height <= (contentHeight ?: Int.MAX_VALUE)) {
                                layout(placeable.width, placeable.height) {
                                    placeable.placeRelative(x = 0, y = 0)
                                }
                            } else {
                                // A zero-size layout that places nothing takes no space and draws
                                // nothing. This leaves the footer directly under the title.
                                layout(0, 0) {}
                            }
                        }.padding(top = 22.dp),
                section = config.noAccountSection,
            )

            // onSizeChanged comes before navigationBarsPadding in the chain, so the recorded
            // footer height includes the navigation bar inset.
            Column(
                modifier =
                    Modifier
                        .onSizeChanged { size ->
                            footerHeight = size.height
                        }.navigationBarsPadding(),
            ) {
                Spacer(modifier = Modifier.height(32.dp))

                OnBoardingButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onLoginClick,
                ) {
                    Text(
                        text = config.loginText,
                        style = OnBoardingTheme.typography.button,
                    )
                }
                // The footer slot's height becomes part of the measured footer height, so a taller
                // slot leaves less room for the section.
                footer()
                Spacer(modifier = Modifier.size(32.dp))
            }
            if (sizeConfig.isBig()) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

@Preview
@Composable
private fun OnBoardingContentNoAccountsPreview() =
    OnBoardingPreviewTheme {
    }
