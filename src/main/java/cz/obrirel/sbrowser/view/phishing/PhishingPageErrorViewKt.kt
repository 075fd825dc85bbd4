/*
 * Shows a full-screen warning page for a page flagged as phishing or disinformation. The icon,
 * title, subtitle, button labels and fallback description all come from the flagged item's type.
 * PhishingPageErrorComposeView lays out the page and hands the description and source to
 * ExpandableText. ExpandableText measures the text to decide whether to collapse it. It holds no
 * expanded flag of its own: a tap on show more only calls back, and the caller expands the text by
 * passing forceShowExpandedDescription. Button taps go to the WebViewErrorListener or, for links,
 * to onUrlClick.
 */
package cz.obrirel.sbrowser.view.phishing

import android.content.res.Configuration
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.core.ui.text.Headline3BoldText
import cz.obrirel.sbrowser.core.ui.text.SubheaderText
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography
import cz.obrirel.sbrowser.core.ui.theme.DefaultSeznamTypography
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.view.BaseWebViewErrorView

/**
 * Draws the warning page inside a Box that always exists, even when it has nothing to show. When
 * state is null or hideContent is true, the Box stays empty. The main button leads to onUrlClick
 * or listener.onBackToSafetyClicked, depending on the type. The text button goes to
 * listener.onProceedClicked.
 */
@Composable
fun PhishingPageErrorComposeView(
    modifier: Modifier,
    state: PhishingPageErrorState?,
    onUrlClick: (String, Boolean) -> Unit,
    onShowMoreClick: () -> Unit,
    listener: BaseWebViewErrorView.WebViewErrorListener
) {
    Box(modifier) {
        if (state != null && !state.hideContent) {
            // The type is null when phishingItem is null, and then every resource id below falls
            // back to a literal value instead of a type-specific one.
            val type = state.phishingItem?.phishingType
            val configuration = LocalConfiguration.current

            // The column scrolls vertically, so long descriptions and the buttons stay reachable.
            // The bottom padding shrinks from 40dp to 12dp in landscape, while the 40dp start and
            // end padding is what ExpandableText subtracts when it measures.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(
                        start = 40.dp,
                        top = 40.dp,
                        end = 40.dp,
                        bottom = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 12.dp else 40.dp
                    ),
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(id = type?.imageResId ?: 0),
                    contentDescription = null,
                    modifier = Modifier
                        .width(56.dp)
                        .height(56.dp)
                )
                Headline3BoldText(
                    stringResource(id = type?.titleResId ?: 0),
                    Modifier
                        .padding(
                            top = 24.dp
                        ),
                    colorResource(id = R.color.primary_1)
                )
                SubheaderText(
                    stringResource(id = type?.textResId ?: 0),
                    Modifier
                        .padding(top = 16.dp),
                    colorResource(id = R.color.primary_1)
                )
                // A null or empty description both fall through to the type's default text, so an
                // item with description "" shows dynamicDefaultTextResId and not blank space.
                ExpandableText(
                    text = state.phishingItem?.description?.let { if (it.isEmpty()) null else it } ?: stringResource(id = type?.dynamicDefaultTextResId ?: 0),
                    url = state.phishingItem?.source,
                    forceShowExpandedDescription = state.forceShowExpandedDescription,
                    onUrlClick = onUrlClick,
                    onShowMoreClick = onShowMoreClick
                )
                // The colors are swapped for DISINFORMATION. It gets primary_1 text on a primary_5
                // background, while every other type gets base_1 text on a primary_1 background.
                ActionButton(
                    type?.goBackResId,
                    if (type == PhishingHelper.PhishingType.DISINFORMATION) R.color.primary_1 else R.color.base_1,
                    if (type == PhishingHelper.PhishingType.DISINFORMATION) R.color.primary_5 else R.color.primary_1,
                ) {
                    // For DISINFORMATION, the main button opens an external link through
                    // onUrlClick. All other types report back-to-safety to the listener.
                    if (type == PhishingHelper.PhishingType.DISINFORMATION) {
                        onUrlClick("https://www.mvcr.cz/cthh/clanek/ke-stazeni-resist-prirucka-pro-boj-s-dezinformacemi.aspx", true)
                    } else {
                        // The literal false is passed for every type other than DISINFORMATION.
                        listener.onBackToSafetyClicked(false)
                    }
                }

                // The tap reaches onProceedClicked only when state.url is non-null. With a null
                // url, the button is drawn but clicking it does nothing.
                TextButton(
                    onClick = { state?.url?.let { listener.onProceedClicked(it) } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 12.dp
                        )
                ) {
                    Text(
                        text = stringResource(id = type?.proceedResId ?: -1),
                        color = colorResource(id = R.color.primary_1),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Draws a full-width, 48dp-tall button with 16dp rounded corners and 24dp of space above it. Its
 * label is held to one line, and a null textResId falls back to resource id 0.
 */
@Composable
private fun ActionButton(
    @StringRes textResId: Int?,
    @ColorRes textColorResId: Int,
    @ColorRes backgroundColorResId: Int,
    onClicked: () -> Unit
) {
    Button(
        onClick = { onClicked() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 24.dp
            )
            .height(48.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = backgroundColorResId),
            contentColor = colorResource(id = textColorResId)
        )
    ) {
        Text(
            text = stringResource(id = textResId ?: 0),
            modifier = Modifier.wrapContentSize(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

/**
 * Shows a description that collapses to maxLines with an ellipsis when it is too long. Below it
 * comes either a source line, when the text is not collapsed, or a show-more link, when it is. It
 * never shows both.
 */
@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    text: String,
    url: String?,
    style: TextStyle = DefaultSeznamTypography.subheader_regular.copy(color = colorResource(id = R.color.primary_1)),
    maxLines: Int = 8,
    forceShowExpandedDescription: Boolean,
    onUrlClick: (String, Boolean) -> Unit,
    onShowMoreClick: () -> Unit
) {
    val configuration = LocalConfiguration.current
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current

    Column(modifier) {
        // measure the text at roughly the available width to know whether it has to be shortened
        val textLayoutResult = remember(text, style, density, configuration.screenWidthDp) {
            // The width limit is the screen width minus the 80dp of horizontal padding, converted
            // to pixels. For example, a 360dp screen at density 2.0 gives (360 - 80) * 2 = 560 px.
            // Because the remember keys include text, style, density and screen width, a rotation
            // or a new description triggers a new measurement.
            textMeasurer.measure(
                text = text,
                style = style,
                constraints = Constraints(maxWidth = (density.density * (configuration.screenWidthDp - 80)).toInt())
            )
        }
        // Text longer than maxLines collapses unless forceShowExpandedDescription is set. With the default 8, a
        // 9-line description shows 8 lines with an ellipsis and a show-more link.
        val isOverflow = textLayoutResult.lineCount > maxLines && !forceShowExpandedDescription

        // When the text is not collapsed, maxLines becomes Int.MAX_VALUE, so the ellipsis never
        // applies and every line is drawn.
        Text(
            text = text,
            modifier = Modifier.padding(top = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isOverflow) maxLines else Int.MAX_VALUE,
            style = if (isOverflow) {
                // Only the collapsed text gets centered line height with no trimming. This is the
                // same LineHeightStyle the show-more link uses below.
                style.copy(
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    )
                )
            } else {
                style
            }
        )

        // The source is hidden while the text is collapsed and appears only after the caller
        // forces expansion. A null or empty url shows no source in either state.
        if (!url.isNullOrEmpty() && !isOverflow) {
            // add source
            val annotatedString = buildAnnotatedString {
                append(stringResource(id = R.string.phishing_page_source))
                append("\n")

                // Only a url that Utils.isUri accepts becomes an underlined clickable link calling
                // onUrlClick(url, true). Otherwise the same string is appended as plain text, with
                // the label still above it.
                if (Utils.isUri(url)) {
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = "Source",
                            linkInteractionListener = { onUrlClick(url, true) }
                        )
                    ) {
                        withStyle(SpanStyle(
                            color = colorResource(id = R.color.primary_1),
                            textDecoration = TextDecoration.Underline
                        )) {
                            append(url)
                        }
                    }
                } else {
                    append(url)
                }
            }

            Text(
                text = annotatedString,
                modifier = Modifier.padding(top = 14.dp),
                style = style,
            )
        }

        // Tapping the link only calls onShowMoreClick. This composable stays collapsed until the
        // caller passes forceShowExpandedDescription as true, which makes isOverflow false.
        if (isOverflow) {
            val showMoreString = buildAnnotatedString {
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "ShowMore",
                        linkInteractionListener = { onShowMoreClick() }
                    )
                ) {
                    withStyle(SpanStyle(
                        color = colorResource(id = R.color.primary_1),
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.None
                    )) {
                        append(stringResource(id = R.string.websites_list_show_more))
                    }
                }
            }

            // The link uses the theme's subheader_bold from LocalTypography and not the style
            // parameter, so a custom style does not change its look.
            SubheaderText(
                showMoreString,
                color = colorResource(id = R.color.primary_1),
                style = LocalTypography.current.subheader_bold.copy(
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    )
                )
            )
        }
    }
}

/**
 * With state null, only the empty outer Box is drawn.
 */
@Preview
@Composable
private fun PhishingPageErrorViewPreview() {
    AppSeznamTheme {
        PhishingPageErrorComposeView(
            modifier = Modifier,
            state = null,
            onUrlClick = { _, _ -> },
            onShowMoreClick = { },
            listener = TODO()
        )
    }
}

@Preview
@Composable
private fun ExpandableTextPreview() {
    AppSeznamTheme {
        ExpandableText(
            modifier = Modifier,
            text = "",
            url = null,
            style = DefaultSeznamTypography.subheader_regular,
            maxLines = 8,
            forceShowExpandedDescription = false,
            onUrlClick = { _, _ -> },
            onShowMoreClick = {}
        )
    }
}
