/*
 * Compose widgets that list accounts and inboxes on the settings screen and turn a tap on a row
 * into a SettingsSection.InboxSettings request through the caller's showSettingsSection callback.
 * AccountsSettingsItem collects the model's accounts flow and draws one group per account: a main
 * inbox row, then a divided row for each shared inbox. InboxSettingsItem draws a single inbox and
 * picks the main or shared row style by whether the inbox is standard. Both row styles use the
 * circular Avatar and a trailing arrow icon. Only the group path logs a click statistic before
 * navigating.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.preferences.generic.model.InboxAvatarGroupModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.widget.Image

@Composable
fun AccountsSettingsItem(
    model: SettingsModel.AccountsSettingsModel,
    showSettingsSection: (SettingsSection) -> Unit,
) {
    // collectAsState subscribes to the accounts state, so each new list recomposes this item; the
    // unwrapped list goes to the private overload, which keeps flow handling apart from layout.
    val accounts by model.accounts.collectAsState()
    AccountsSettingsItem(accounts, showSettingsSection)
}

@Composable
private fun AccountsSettingsItem(
    accounts: List<InboxAvatarGroupModel>,
    showSettingsSection: (SettingsSection) -> Unit,
) {
    Column {
        // Groups are drawn in list order; an empty list leaves an empty Column.
        accounts.forEach {
            InboxGroup(it, showSettingsSection)
        }
    }
}

@Composable
fun InboxSettingsItem(
    model: SettingsModel.InboxModel,
    showSettingsSection: (SettingsSection) -> Unit,
) = InboxRow(model.inboxAvatarModel, showSettingsSection)

@Preview
@Composable
private fun InboxGroupPreview() {
    EmailTheme {
        InboxGroup(
            model = Previews.inboxGroupModel,
            showSettingsSection = {},
        )
    }
}

@Composable
private fun InboxGroup(
    model: InboxAvatarGroupModel,
    showSettingsSection: (SettingsSection) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The lambda is remembered with model and callback as keys, so it keeps one identity
        // across recompositions and is rebuilt when either changes, which stops a click from
        // acting on a stale inbox.
        val onClick = remember(model, showSettingsSection) {
            {
                // statsData may be null; the click then skips logging but still opens the inbox
                // settings. The stats object's index and totalCount are passed as the account's
                // position and the number of accounts.
                model.mainInbox.statsData?.run {
                    EmailStats.logSettingsAccountSettingsClick(
                        accountIndex = index,
                        numberOfAccounts = totalCount
                    )
                }

                showSettingsSection(SettingsSection.InboxSettings(model.mainInbox.inbox))
            }
        }
        MainInboxRow(model = model.mainInbox, onClick = onClick)
        model.sharedInboxes.forEach {
            // The divider is inset 72dp because the text starts there: 16dp row padding plus a
            // 40dp avatar box plus 16dp text padding gives 72dp, so the line runs under the email
            // text and not under the avatar.
            HorizontalDivider(modifier = Modifier.padding(start = 72.dp))
            // Each shared inbox gets its own remembered click handler, keyed on that inbox, so
            // every row opens its own inbox's settings.
            val onClick = remember(it, showSettingsSection) {
                {
                    it.statsData?.run {
                        EmailStats.logSettingsAccountSettingsClick(
                            accountIndex = index,
                            numberOfAccounts = totalCount
                        )
                    }

                    showSettingsSection(SettingsSection.InboxSettings(it.inbox))
                }
            }
            // The 40dp box matches the main row's avatar width, so shared inbox emails line up
            // with the main email while the avatar itself stays at 24dp.
            SharedInboxRow(
                inbox = it,
                size = 40.dp,
                onClick = onClick,
            )
        }
        // A full-width divider closes each group and separates one account from the next.
        HorizontalDivider()
    }
}

@Composable
private fun InboxRow(
    model: InboxAvatarModel,
    showSettingsSection: (SettingsSection) -> Unit,
) {
    // Standard inboxes get the taller main row and all others the shared row with its default 24dp
    // box. Unlike InboxGroup, this path logs no statistics.
    if (model.inbox.isStandardInbox) {
        val onClick = remember(model, showSettingsSection) {
            {
                showSettingsSection(SettingsSection.InboxSettings(model.inbox))
            }
        }
        MainInboxRow(model = model, onClick = onClick)
    } else {
        val onClick = remember(model, showSettingsSection) {
            {
                showSettingsSection(SettingsSection.InboxSettings(model.inbox))
            }
        }
        SharedInboxRow(
            inbox = model,
            onClick = onClick,
        )
    }
}

@Composable
private fun MainInboxRow(
    model: InboxAvatarModel,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the whole 56dp row, padding included, is the touch
    // target.
    Row(
        modifier = Modifier
            .height(56.dp)
            .clickable(
                onClick = onClick,
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(avatar = model.avatar, size = 40.dp)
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
            )
        }
        // Icon takes its default tint from LocalContentColor, so providing the theme's icon color
        // here sets the arrow's color.
        CompositionLocalProvider(LocalContentColor provides EmailTheme.colors.icon.normal) {
            Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = null)
        }
    }
}

@Preview
@Composable
private fun MainInboxRowPreview() {
    EmailTheme {
        MainInboxRow(model = Previews.avatarModels.first(), onClick = {})
    }
}

@Composable
fun SharedInboxRow(
    inbox: InboxAvatarModel,
    size: Dp = 24.dp,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .height(48.dp)
            .clickable(
                onClick = onClick,
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The box reserves `size` and centers a fixed 24dp avatar: with the default 24dp the box
        // just fits the avatar, and with 40dp it pads the avatar so the row lines up with main
        // rows.
        Box(modifier = Modifier.size(size), contentAlignment = Alignment.Center) {
            Avatar(avatar = inbox.avatar, size = 24.dp)
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
        ) {
            Text(
                text = inbox.email,
                color = EmailTheme.colors.text.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        CompositionLocalProvider(LocalContentColor provides EmailTheme.colors.icon.normal) {
            Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = null)
        }
    }
}

@Preview
@Composable
private fun SharedInboxRowPreview() {
    EmailTheme {
        SharedInboxRow(inbox = Previews.avatarModels.first(), onClick = {})
    }
}

@Composable
fun Avatar(
    avatar: IImageSource,
    size: Dp,
    modifier: Modifier = Modifier,
) =
    Box(modifier = modifier) {
        // The order is size, then clip, then background, so the background fill is drawn inside
        // the circle and shows behind transparent parts of the image.
        Image(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(EmailTheme.colors.all.avatarBackground),
            source = avatar,
            null,
        )
    }
