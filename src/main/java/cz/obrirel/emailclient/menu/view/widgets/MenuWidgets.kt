/*
 * Composables for the rows of the navigation menu. MenuButton, MenuFolder, MenuColoredLabel and
 * MenuInbox all go through the private MenuRow. MenuRow sets the 48 dp height, the selected tint,
 * the text styling and the trailing count, so each of these functions only picks the icon, the
 * text, the selected flag and the count to pass. MenuInbox and MenuInactiveInboxRow read unread
 * counts from StateFlows with collectAsState, so those rows recompose when a count changes.
 * UserAvatar, MenuSection and MenuDivider draw on their own, without MenuRow.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.data.LabelModel
import cz.obrirel.emailclient.menu.viewmodel.model.IInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.widget.Image
import cz.obrirel.emailclient.utils.label.LabelUtils

/**
 * One row of the menu: an icon, a text, an optional count at the end; a selected row is tinted.
 */
@Composable
private fun MenuRow(
    icon: @Composable () -> Unit,
    text: String,
    selected: Boolean,
    count: Int?,
    onClick: () -> Unit,
) {
    // A selected row gets the primary colour at 12% alpha as its background and the full primary
    // colour for its text. An unselected row stays transparent and uses the menu label colour.
    val colors = EmailTheme.colors
    // The clip comes before the background and clickable, so the tint and the ripple both keep the
    // small shape. The padding comes after clickable, so the whole 48 dp row, padding included,
    // takes touches.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(MaterialTheme.shapes.small)
            .background(if (selected) colors.primary.copy(alpha = 0.12f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The box keeps a fixed 16 dp between whatever icon is passed and the text.
        Box(Modifier.padding(end = 16.dp)) { icon() }
        // weight(1f) gives the text all the width the icon and count leave. A long name is cut to
        // one line with an ellipsis instead of pushing the count off the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (selected) colors.primary else colors.menu.navigationItemLabel,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyLarge,
        )
        // A null count and a zero count both hide the number, and so does a negative one. For
        // example, 0 unread shows nothing, while 3 unread shows "3".
        if (count != null && count > 0) {
            Text(text = count.toString(), color = colors.text.secondary, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * A plain action row: it is never selected, never shows a count, and its icon always uses the menu
 * icon colour.
 */
@Composable
fun MenuButton(@DrawableRes icon: Int, text: String, onClick: () -> Unit) {
    MenuRow(
        icon = { Icon(painterResource(icon), null, Modifier.size(24.dp), tint = EmailTheme.colors.menu.navigationItemIcon) },
        text = text,
        selected = false,
        count = null,
        onClick = onClick,
    )
}

/**
 * A folder (or a built-in label shown like one) with its icon and, when [showCount], its unread
 * count.
 */
@Composable
fun MenuFolder(label: LabelModel, selected: Boolean, showCount: Boolean = true, onClick: () -> Unit) {
    // LabelUtils needs a Context both for the icon resource and for the display name, so the
    // context is read once here.
    val context = LocalContext.current
    // The icon turns primary when selected, matching the text colour MenuRow uses. With showCount
    // false the count becomes null, which MenuRow hides just like a zero.
    MenuRow(
        icon = {
            Icon(
                painterResource(LabelUtils.getLabelIcon(context, label.name, label.type)), null, Modifier.size(24.dp),
                tint = if (selected) EmailTheme.colors.primary else EmailTheme.colors.menu.navigationItemIcon,
            )
        },
        text = LabelUtils.getLabelName(context, label.name),
        selected = selected,
        count = if (showCount) label.unreadCount else null,
        onClick = onClick,
    )
}

/**
 * A user's label: a dot in the label's colour before its name.
 */
@Composable
fun MenuColoredLabel(label: LabelModel, selected: Boolean, onClick: () -> Unit) {
    // The dot is 16 dp inside 4 dp of padding, 24 dp in all like the other rows' icons.
    // backgroundColorArgb is read as an ARGB int by Color(Int). The count is always passed, so
    // MenuRow shows it only when it is above zero.
    MenuRow(
        icon = { Box(Modifier.padding(4.dp).size(16.dp).clip(CircleShape).background(Color(label.backgroundColorArgb))) },
        text = LabelUtils.getLabelName(LocalContext.current, label.name),
        selected = selected,
        count = label.unreadCount,
        onClick = onClick,
    )
}

/**
 * A divider, then a heading. The modifier applies only to the heading, never to the divider.
 */
@Composable
fun MenuSection(label: String, modifier: Modifier = Modifier) {
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    Text(
        text = label,
        modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = EmailTheme.colors.text.secondary,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * The same divider and vertical spacing as the top of MenuSection, without a heading.
 */
@Composable
fun MenuDivider() {
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
}

/**
 * The avatar; a user whose sign-in is no longer valid is shown faded, a premium user framed.
 */
@Composable
fun UserAvatar(imgSrc: IImageSource, isPremium: Boolean, isAuthorized: Boolean, modifier: Modifier = Modifier) {
    // A premium avatar fills its 40 dp circle with the primary colour and puts a 36 dp image
    // inside, leaving a 2 dp ring. Otherwise the image covers the whole circle over
    // avatarBackground.
    val colors = EmailTheme.colors
    // alpha is set on the box itself, so for an inbox that is not authorized the ring, the
    // background and the image are all drawn at 40%.
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(if (isPremium) colors.primary else colors.menu.avatarBackground)
            .alpha(if (isAuthorized) 1f else 0.4f),
        contentAlignment = Alignment.Center,
    ) {
        Image(Modifier.size(if (isPremium) 36.dp else 40.dp).clip(CircleShape), imgSrc, null)
    }
}

/**
 * Another account's inbox at the bottom of the menu, with its unread count.
 */
@Composable
fun MenuInactiveInboxRow(model: IMainInboxMenuModel, onClick: () -> Unit) {
    // The unread count is collected inside the trailing slot passed to MenuMainInboxRow. A count
    // of zero shows no text, the same rule MenuRow applies.
    MenuMainInboxRow(model, onClick) {
        val count by model.unreadCountModel.unreadCount.collectAsState()
        if (count > 0) {
            Text(count.toString(), Modifier.padding(end = 16.dp), color = EmailTheme.colors.text.secondary)
        }
    }
}

/**
 * An inbox of the active account in the header's list.
 */
@Composable
fun MenuInbox(inbox: IInboxMenuModel, onInboxClicked: (Inbox) -> Unit) {
    // The selected flag follows isActive, so the inbox being shown is tinted. A click hands back
    // the underlying Inbox, not the menu model.
    val count by inbox.unreadCountModel.unreadCount.collectAsState()
    MenuRow(
        icon = { Image(Modifier.size(24.dp).clip(CircleShape), inbox.avatar, null) },
        text = inbox.email,
        selected = inbox.isActive,
        count = count,
        onClick = { onInboxClicked(inbox.inbox) },
    )
}
