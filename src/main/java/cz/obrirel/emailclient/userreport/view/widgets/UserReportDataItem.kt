/*
 * Shows a collapsible section of diagnostic text: a clickable header row with a label and a
 * rotating arrow, and below it the text, which appears only while expanded. The one-argument
 * overload keeps the expanded flag itself and passes it, with a toggle, to the stateless overload,
 * which callers can use to hold that state elsewhere. Before display, parseBold turns the text
 * into styled text that bolds the parts between <b> and </b> markers.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.rotate
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.LightDarkThemesPreview
import cz.obrirel.emailclient.ui.widget.Spacer

@Composable
fun UserReportDataItem(diagnosticData: String) {
    // Starts collapsed; the flag lives only as long as this call stays in the composition.
    val expanded = remember { mutableStateOf(false) }
    UserReportDataItem(
        diagnosticData = diagnosticData,
        expanded = expanded.value,
        onToggleExpand = { expanded.value = !expanded.value },
    )
}

@Composable
fun UserReportDataItem(diagnosticData: String, expanded: Boolean, onToggleExpand: () -> Unit) {
    Column {
        // The whole row is the tap target, so tapping the label or the icon calls onToggleExpand.
        Row(
            modifier = Modifier.clickable(onClick = onToggleExpand),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the label all the width the icon and spacer leave, which pushes the
            // icon to the row's end.
            UserReportSubheader(
                text = stringResource(R.string.emailclient_userreport_diagnostic_data_label),
                modifier = Modifier.weight(1f),
            )
            ExpandableIcon(expanded, Modifier.align(Alignment.CenterVertically))

            Spacer(16.dp)
        }

        // Animates the body in and out when expanded changes; while collapsed it is not shown.
        AnimatedVisibility(visible = expanded) {
            // Stacks the spacer above the text in its own Column
            Column {
                Spacer(10.dp)

                // Lets the user select and copy the diagnostic text.
                SelectionContainer {
                    Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 25.dp),
                        text = diagnosticData.parseBold(),
                        color = EmailTheme.colors.text.primary,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

@Composable
private fun ExpandableIcon(
    expanded: Boolean,
    modifier: Modifier,
) {
    // Eases between 0 and 180 degrees, so the arrow turns upside down while expanded and back when
    // collapsed.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
        label = "expand_icon",
    )
    Icon(
        painter = painterResource(id = R.drawable.ic_expand_down),
        contentDescription = null,
        modifier = modifier.rotate(rotation),
        tint = EmailTheme.colors.icon.normal,
    )
}

private fun String.parseBold(): AnnotatedString {
    // Splitting on both markers yields segments that alternate plain, bold, plain: "This is some
    // <b>diagnostic </b>data." gives ["This is some ", "diagnostic ", "data."], and only the
    // middle one is bold. Text without markers is one plain segment, and a leading <b> yields an
    // empty first segment, so the bold part still comes second.
    val split: List<String> = split("<b>", "</b>")
    return buildAnnotatedString {
        var bold = false
        for (i in split) {
            if (bold) {
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(i)
                }
            } else {
                append(i)
            }
            // Every marker flips the style whether it opens or closes, so a segment's position
            // alone decides whether it is bold.
            bold = !bold
        }
    }
}

@Preview
@Composable
fun UserReportDataItemCollapsedPreview() {
    // Uses the stateful overload, so this preview starts collapsed.
    LightDarkThemesPreview(content = {
        UserReportDataItem(
            diagnosticData = "This is some <b>diagnostic </b>data.",
        )
    })
}

@Preview
@Composable
fun UserReportDataItemPreview() {
    // Fixes expanded to true with a no-op toggle to render the body.
    LightDarkThemesPreview(content = {
        UserReportDataItem(
            diagnosticData =
                "This is some <b> diagnostic</b> data.\n " +
                    "Lorem Ipsum is <b>simply dummy text d</b>i printing and typesetting industry.",
            expanded = true,
            onToggleExpand = {},
        )
    })
}
