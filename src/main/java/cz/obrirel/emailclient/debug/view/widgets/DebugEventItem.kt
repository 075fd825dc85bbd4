/*
 * Draws one debug log entry as a full-width list row in Compose. DebugEventItem picks the
 * background from DebugItemColor, lays out the text through Content and adds ExpandableIcon on
 * top. The expanded flag lives in the row's own remembered state, which Content and ExpandableIcon
 * both read. A tap flips that flag, but only for events with a description. A long press passes
 * the whole model back to the caller.
 */
package cz.obrirel.emailclient.debug.view.widgets

import cz.obrirel.emailclient.debug.logger.DebugMessageEvent
import cz.obrirel.emailclient.debug.logger.DebugEventWithTime
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.debug.logger.IDebugEvent
import cz.obrirel.emailclient.debug.logger.SyncDebugEvent
import cz.obrirel.emailclient.debug.logger.SyncStage
import cz.obrirel.emailclient.debug.viewmodel.DebugEventViewModel
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.widget.Spacer as EmailSpacer

/**
 * The opt-in is needed because combinedClickable is an experimental foundation API. Content and
 * the icon share the same Box, so the icon is drawn over the content's top-right corner rather
 * than beside it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DebugEventItem(
    data: DebugEventViewModel,
    onLongClick: (DebugEventViewModel) -> Unit,
) {
    val color = DebugItemColor(data)
    // Kept with remember, so the flag survives recomposition and resets to collapsed whenever the
    // row leaves and re-enters composition.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .combinedClickable(
                onLongClick = { onLongClick(data) },
                // Only events with a description can be expanded
                onClick = { if (data.hasDescription) expanded = !expanded },
            )
            .padding(8.dp),
    ) {
        Content(data, expand = expanded)
        // The arrow is shown under the same hasDescription test as the click handler, so users see
        // the hint only on rows that can actually expand.
        if (data.hasDescription) {
            ExpandableIcon(expand = expanded, modifier = Modifier.align(Alignment.TopEnd))
        }
    }
}

@Composable
private fun Content(
    model: DebugEventViewModel,
    expand: Boolean,
) {
    Column(
        modifier = Modifier,
    ) {
        // Timestamp and type share one small secondary-colored line above the larger title.
        Row {
            //Date/Time
            Text(
                text = model.dateTime,
                color = LocalEmailColors.current.text.secondary,
                fontSize = 10.sp,
            )
            EmailSpacer(8.dp)
            // Event Type/Stage Type
            Text(
                text = model.type,
                color = LocalEmailColors.current.text.secondary,
                fontSize = 10.sp,
            )
        }
        // Title
        EmailSpacer(2.dp)
        Text(
            text = model.title,
            color = LocalEmailColors.current.text.primary,
            fontSize = 12.sp,
        )

        // The description takes up no space until the row is expanded, so collapsed rows keep a
        // compact height.
        if (expand) {
            Text(
                text = model.shortDescription,
                color = LocalEmailColors.current.text.primary,
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
private fun DebugItemColor(model: DebugEventViewModel): Color {
    val event: IDebugEvent = model.event.event
    // The order of the branches sets priority. A critical event always gets the alert color, even
    // a SyncDebugEvent in the Error stage. Sync stages come next, and only then does isEven
    // alternate the two surface colors to stripe ordinary rows.
    return when {
        model.isCritical -> LocalEmailColors.current.text.alert
        event is SyncDebugEvent &&
            event.stage == SyncStage.Start -> Color(0x80009688)

        event is SyncDebugEvent &&
            event.stage == SyncStage.Success -> Color(0x804CAF50)

        event is SyncDebugEvent &&
            event.stage == SyncStage.Error -> Color(0x80F44336)

        model.isEven -> MaterialTheme.colorScheme.surfaceVariant
        else -> MaterialTheme.colorScheme.surface
    }
}

@Composable
private fun ExpandableIcon(
    expand: Boolean,
    modifier: Modifier,
) {
    // Rotating the same drawable by 180 degrees flips the arrow, and animateFloatAsState tweens
    // between the two angles instead of snapping. The label names this animation in Compose
    // tooling.
    val rotation by animateFloatAsState(
        targetValue =
            if (expand) {
                180f
            } else {
                0f
            },
        label = "debug_expand",
    )

    Icon(
        painter = painterResource(id = R.drawable.ic_expand_down),
        contentDescription = stringResource(id = R.string.emailclient_desc_expand),
        modifier = modifier.rotate(degrees = rotation),
        tint = EmailTheme.colors.icon.normal,
    )
}

/**
 * The model gets a two-parameter lambda that always returns a fixed time text, so the preview
 * renders the same output every time.
 */
@Composable
private fun DebugEventItemPreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        DebugEventItem(
            data = DebugEventViewModel(
                DebugEventWithTime(0, 0L, DebugMessageEvent("Sync start", "preview")),
            ) { _, _ -> "00:00:00" },
            onLongClick = {},
        )
    }
}
