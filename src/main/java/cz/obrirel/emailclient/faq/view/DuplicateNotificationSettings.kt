/*
 * Renders a settings section that lists inboxes with a per-row notification switch, followed by a
 * spacer and a button. The caller's list of InboxAvatarModel goes to
 * DuplicateNotificationSettingsContent, which draws a subsection header and then one
 * CustomSharedInboxRow per entry. Each row shows the model's avatar and email, with a switch at
 * the end. The preview feeds two sample inboxes through the same path.
 */
package cz.obrirel.emailclient.faq.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.preferences.generic.view.widgets.Avatar
import cz.obrirel.emailclient.preferences.generic.view.widgets.SubsectionItem
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.LightDarkThemesPreview
import cz.obrirel.emailclient.ui.widget.Spacer
import kotlin.random.Random

/**
 * Draws one 48dp-tall row that is clickable across its full width, with the avatar, the email and
 * the switch laid out left to right.
 */
@Composable
private fun CustomSharedInboxRow(
    model: InboxAvatarModel,
    avatarSize: Dp = 24.dp,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .height(48.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Avatar is always drawn at 24dp, so avatarSize only changes the box around it. For
        // example, an avatarSize of 40dp centres the 24dp avatar inside a 40dp box, leaving 8dp of
        // space on each side.
        Box(modifier = Modifier.size(avatarSize), contentAlignment = Alignment.Center) {
            Avatar(model.avatar, 24.dp)
        }

        // weight(1f) gives the email column all the width left over after the avatar box and the
        // switch. A long address is then cut with an ellipsis on one line instead of pushing the
        // switch out of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
        ) {
            Text(
                text = model.email,
                color = EmailTheme.colors.text.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // The switch state is picked at random on every composition
        val notificationsActive = Random.nextBoolean()
        // The thumb icon follows the checked value, showing Check when on and Close when off. Only
        // the checked thumb and checked icon colours are overridden, and every other switch colour
        // keeps its default.
        Switch(
            checked = notificationsActive,
            onCheckedChange = remember { { _: Boolean -> } },
            thumbContent = {
                Icon(
                    imageVector = if (notificationsActive) Icons.Filled.Check else Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.size(SwitchDefaults.IconSize),
                )
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.surfaceVariant,
                checkedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        )
    }
}

@Composable
fun DuplicateNotificationSettingsContent(duplicateInboxes: List<InboxAvatarModel>) {
    Column {
        SubsectionItem(stringResource(R.string.emailclient_duplicate_inboxes))

        // Rows appear in list order, one per entry. An empty list leaves only the header, the
        // spacer and the button.
        duplicateInboxes.forEach { inbox ->
            val onClick = remember { {} }

            CustomSharedInboxRow(model = inbox, onClick = onClick)
        }

        // Adds a 16dp gap between the last row and the button.
        Spacer(16.dp)

        val onClick = remember { {} }
        Button(onClick = onClick) {
        }
    }
}

@Composable
fun DuplicateNotificationSettingsContentPreview() {
    // Builds two sample models with different addresses, so the two preview rows can be told
    // apart.
    val avatars = listOf(
        InboxAvatarModel(
            Inbox(
                0,
                1,
                "test@mail.example",
                "test2@mail.example",
            ),
        ),
        InboxAvatarModel(
            Inbox(
                0,
                1,
                "test3@mail.example",
                "test4@mail.example",
            ),
        ),
    )
    LightDarkThemesPreview {
        DuplicateNotificationSettingsContent(avatars)
    }
}
