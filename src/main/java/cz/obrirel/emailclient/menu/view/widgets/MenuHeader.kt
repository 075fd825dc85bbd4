/*
 * Renders an inbox group's header in the menu: the main inbox row and, when the group has more
 * inboxes, a chevron button that expands or collapses an animated list of them. MenuHeader holds
 * the expanded flag, keyed to the model, and turns it into an InboxListState. Inboxes passes that
 * state to updateTransitionData, which animates the list's height and opacity. The target height
 * is computed from the same padding, row, spacing and divider constants that lay out the list. Two
 * previews show the header with two inboxes and with none.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.view.util.MenuPreviewDataProvider
import cz.obrirel.emailclient.menu.viewmodel.model.IInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import cz.obrirel.emailclient.ui.theme.EmailLightDarkThemesPreview

/**
 * These values are in dp and must match the padding, spacing and dividers used in Inboxes, or the
 * animated height will clip rows or leave a gap.
 */
private const val inboxRowHeight = 40f
private const val inboxListPadding = 6f
private const val inboxListSpacing = 2f
private const val inboxDividerHeight = 1f

@Composable
private fun updateTransitionData(state: InboxListState): SlaveListTransitionData {
    // A single transition drives both the height and the alpha, so both animations always move
    // toward the same target state.
    val transition = updateTransition(state, label = "slave list state")
    val size = transition.animateDp(
        transitionSpec = { tween(durationMillis = 300) },
        label = "",
    ) {
        when (it) {
            InboxListState.Collapsed -> 0.dp
            is InboxListState.Expanded -> calculateInboxListHeight(it.numInboxes).dp
        }
    }

    // Collapsing starts the 100 ms fade-out at once. Expanding waits 150 ms into the 300 ms height
    // animation before fading in, so rows appear only once there is room for them.
    val alpha = transition.animateFloat(
        transitionSpec = {
            tween(
                durationMillis = 100,
                delayMillis = if (targetState is InboxListState.Collapsed) 0 else 150,
            )
        },
        label = "",
    ) { if (it is InboxListState.Collapsed) 0f else 1f }

    // Keying on the transition keeps one holder object across recompositions, while the State
    // values inside it keep updating.
    return remember(transition) { SlaveListTransitionData(size, alpha) }
}

/**
 * Worked example: for two inboxes, 6*2 + 40*2 + 2*1 + 1*2 = 96 dp; for one, 12 + 40 + 0 + 2 = 54
 * dp. MenuHeader only passes a count of one or more.
 */
@Composable
private fun calculateInboxListHeight(inboxes: Int) =
    (inboxListPadding * 2 + inboxRowHeight * inboxes + inboxListSpacing * (inboxes - 1) + inboxDividerHeight * 2)

@Composable
private fun Inboxes(list: List<IInboxMenuModel>, state: InboxListState, onInboxClicked: (Inbox) -> Unit){
    val transitionData = updateTransitionData(state)
    Column(
        modifier =
            Modifier
                .height(transitionData.size)
                .alpha(transitionData.alpha)
                // Clip the list while its height animates.
                .clipToBounds(),
    ) {
        // This divider and the one at the bottom are the two inboxDividerHeight units counted in
        // the target height.
        HorizontalDivider()
        Column(
            modifier = Modifier.padding(inboxListPadding.dp),
            verticalArrangement = Arrangement.spacedBy(inboxListSpacing.dp),
        ) {
            list.forEach { inbox ->
                MenuInbox(inbox = inbox, onInboxClicked = onInboxClicked)
            }
        }
        HorizontalDivider()
    }
}

@Composable
fun MenuHeader(
    model: InboxGroupMenuModel,
    onHeaderClicked: () -> Unit,
    onInboxSelected: (Inbox) -> Unit,
) {
    val hasInboxes = model.inboxes.isNotEmpty()
    // Because the flag is keyed on the model, a new model resets it, so a group with inboxes
    // starts expanded.
    var sharedInboxesVisible by remember(model) { mutableStateOf(hasInboxes) }

    Column(
        modifier = Modifier.fillMaxWidth(1f),
    ) {
        MenuMainInboxRow(model.mainInbox, onHeaderClicked) {
            // Without inboxes, neither the toggle nor the list is composed.
            if (hasInboxes) {
                IconButton(
                    onClick = { sharedInboxesVisible = !sharedInboxesVisible },
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(48.dp)
                ) {
                    // The chevron turns 180 degrees while the list is expanded and animates back
                    // when it collapses.
                    val arrowAnimator = animateFloatAsState(if (sharedInboxesVisible) 180f else 0f, label = "Header Arrow Animation")
                    Icon(painter = painterResource(R.drawable.ic_chevron_down),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .rotate(arrowAnimator.value)
                    )
                }
            }

        }

        if(hasInboxes) {
            // Expanded carries the inbox count, so the target height follows the length of the
            // list.
            Inboxes(
                list = model.inboxes,
                state = if(sharedInboxesVisible) InboxListState.Expanded(model.inboxes.size) else InboxListState.Collapsed,
                onInboxClicked = onInboxSelected
            )
        }
    }
}

@Preview(name = "Open With Inboxes")
@Composable
fun MenuHeaderPreview() {
    EmailLightDarkThemesPreview {
        MenuHeader(
            MenuPreviewDataProvider.generatePreviewData(2),
            {},
            {}
        )
    }
}

@Preview(name = "Open Without Inboxes")
@Composable
fun MenuHeaderNoInboxesPreview() {
    EmailLightDarkThemesPreview {
        // This preview covers the branch where neither the toggle nor the list is composed.
        MenuHeader(
            MenuPreviewDataProvider.generatePreviewData(0),
            {},
            {}
        )
    }
}
