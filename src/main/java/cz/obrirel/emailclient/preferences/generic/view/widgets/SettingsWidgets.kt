/*
 * Renders the entries of a settings screen with Jetpack Compose. SettingsItem picks a composable
 * for each SettingsModel by its runtime type, and most of the entries shown here are built on
 * SettingsRow: a row at least 56dp tall with an optional left icon, a title, an optional subtitle
 * and an optional right icon. Navigation and URL opening are never done here. They are handed back
 * to the caller through the showSettingsSection and openUrl callbacks. SubsectionItem draws
 * section headers, and the two preview functions fill these widgets with sample data.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.AccountsSettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.ButtonModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.InboxModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.LinkModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.PinSettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.SignatureModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.StringModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.SubsectionModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.SwitchModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.SyncSettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.TextModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.ThemeSettingModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.ui.theme.AllEmailThemesPreview
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.widget.Spacer

/**
 * Uses the auto-mirrored arrow, so the chevron flips to point left in right-to-left layouts. The
 * null contentDescription marks it as decorative for accessibility services.
 */
@Composable
fun RightArrowIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}

/**
 * Tapping passes model.section to showSettingsSection, leaving the actual screen change to the
 * caller.
 */
@Composable
private fun SettingsButtonItem(model: ButtonModel, showSettingsSection: (SettingsSection) -> Unit) =
    SettingsRow(
        title = stringResource(model.title),
        onClick = { showSettingsSection.invoke(model.section) },
        leftIcon = { Icon(painter = painterResource(model.icon), null) },
        rightIcon = { RightArrowIcon() }
    )

/**
 * Each callback reaches only the widgets that use it. showSettingsSection goes to the button, PIN,
 * accounts and inbox items, openUrl goes only to links, and scrollState goes only to
 * SignatureItem.
 */
@Composable
fun SettingsItem(
    model: SettingsModel,
    showSettingsSection: (SettingsSection) -> Unit,
    openUrl: (String) -> Unit,
    scrollState: ScrollState,
) {
    when (model) {
        is ButtonModel -> SettingsButtonItem(model, showSettingsSection)
        is LinkModel -> SettingsLinkItem(model, openUrl)
        is TextModel -> SettingsTextItem(model)
        is StringModel -> SettingsTextItem(model)
        is SubsectionModel -> SettingsSubsectionItem(model)
        is ThemeSettingModel -> ThemePickerItem(model)
        is PinSettingsModel -> PinSettingsItem(model, showSettingsSection)
        is AccountsSettingsModel -> AccountsSettingsItem(model, showSettingsSection)
        is InboxModel -> InboxSettingsItem(model, showSettingsSection)
        is SyncSettingsModel -> SyncSettingsItem(model)
        is SwitchModel -> SwitchItem(model)
        is SignatureModel -> SignatureItem(model, scrollState)
    }
}

/**
 * Link row with a left icon, for LinkModel entries whose icon is set.
 */
@Composable
private fun SettingsLinkIconTextItem(@DrawableRes icon: Int, @StringRes title: Int, url: String, openUrl: (String) -> Unit) =
    SettingsRow(
        title = stringResource(title),
        leftIcon = { Icon(painter = painterResource(icon), null) },
        onClick = { openUrl.invoke(url) },
        rightIcon = { RightArrowIcon() }
    )

/**
 * When icon is non-null, let returns the Unit result of the icon variant, which is non-null, so
 * the elvis fallback runs only when icon is null. For example, a link with icon =
 * R.drawable.ic_password gets the icon row, and one without an icon gets the text-only row.
 */
@Composable
private fun SettingsLinkItem(model: LinkModel, openUrl: (String) -> Unit) =
    model.icon?.let { SettingsLinkIconTextItem(it, model.title, model.url, openUrl) }
        ?: SettingsLinkTextItem(model.title, model.url, openUrl)

/**
 * Without a left icon, the title starts right after the row's 16dp horizontal padding.
 */
@Composable
private fun SettingsLinkTextItem(@StringRes title: Int, url: String, openUrl: (String) -> Unit) =
    SettingsRow(
        title = stringResource(title),
        onClick = { openUrl.invoke(url) },
        rightIcon = { RightArrowIcon() }
    )

/**
 * Renders a fixed sample list through SettingsItem inside EmailTheme. Every URL and callback here
 * is inert, so tapping does nothing.
 */
@Composable
private fun SettingsModelsPreview() {
    val models = listOf(
        ButtonModel(
            icon = R.drawable.ic_settings_themes,
            title = R.string.emailclient_menu_theme,
            section = SettingsSection.Accounts
        ),
        ButtonModel(
            icon = R.drawable.ic_settings_notifications,
            title = R.string.emailclient_preference_system_notifications,
            section = SettingsSection.SystemNotifications
        ),
        ButtonModel(
            icon = R.drawable.ic_settings_lock,
            title = R.string.emailclient_settings_title_pin,
            section = SettingsSection.Pin
        ),
        ButtonModel(
            icon = R.drawable.ic_settings_account,
            title = R.string.emailclient_settings_title_accounts,
            section = SettingsSection.Pin
        ),
        ButtonModel(
            icon = R.drawable.ic_settings_account,
            title = R.string.emailclient_unsupported_account_dialog_explanation,
            section = SettingsSection.Pin
        ),
        SubsectionModel(
            title = R.string.emailclient_preference_information,
            withDivider = true,
        ),
        LinkModel(
            title = R.string.emailclient_preference_terms_and_conditions,
            url = ""
        ),
        LinkModel(
            title = R.string.emailclient_preference_terms_and_conditions,
            url = "",
            icon = R.drawable.ic_password
        ),
        LinkModel(
            title = R.string.emailclient_preference_user_data_policy,
            url = ""
        ),
        SubsectionModel(
            title = R.string.emailclient_menu_app_version,
            withDivider = true,
        ),
        TextModel(
            text = R.string.emailclient_unsupported_account_dialog_explanation
        ),
        SubsectionModel(
            title = R.string.emailclient_menu_developer_section,
            withDivider = false,
        ),
        StringModel(
            text = "2.4.48 (2044800)" ,
        ),
    )

    EmailTheme {
        Surface {
            Column {
                // rememberScrollState is called once per entry, so each entry gets its own state.
                // The list never changes, so those remembered states keep their positions across
                // recompositions.
                models.forEach { model ->
                    SettingsItem(
                        model = model,
                        openUrl = {},
                        showSettingsSection = {},
                        scrollState = rememberScrollState()
                    )
                }
            }
        }
    }
}

/**
 * Shared row layout for settings entries. A null onClick makes a row that cannot be clicked. With
 * enabled = false the title, subtitle and icons all switch to the disabled colors, and the click
 * handler stays attached but inactive.
 */
@Composable
fun SettingsRow(
    title: String,
    titleMaxLines: Int = 1,
    subtitle: String? = null,
    subtitleMaxLines: Int = 1,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    leftIcon: (@Composable () -> Unit)? = null,
    rightIcon: (@Composable () -> Unit)? = null,
) {
    // Each of the three colors takes its enabled shade when enabled is true; otherwise all three
    // use the theme's disabled shades.
    val titleColor = when {
        enabled -> EmailTheme.colors.text.primary
        else -> EmailTheme.colors.text.disabled
    }
    val subtitleColor = when {
        enabled -> EmailTheme.colors.text.secondary
        else -> EmailTheme.colors.text.disabled
    }
    val iconColor = when {
        enabled -> EmailTheme.colors.icon.normal
        else -> EmailTheme.colors.icon.disabled
    }

    // clickable comes before padding in the chain, so the touch area and ripple cover the full
    // row, including the 16dp side padding. The run block turns a non-null onClick into a
    // clickable modifier, with this bound to the lambda; a null onClick falls back to the plain
    // Modifier.
    Row(
        modifier = Modifier
            .heightIn(min = 56.dp)
            .then(onClick?.run { Modifier.clickable(enabled = enabled, onClick = this) } ?: Modifier)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (leftIcon != null) {
            // Providing LocalContentColor tints the caller's icon, because a Material3 Icon takes
            // its default tint from that local.
            CompositionLocalProvider(value = LocalContentColor provides iconColor) { leftIcon() }
            Spacer(width = 16.dp)
        } else {
            Spacer(width = 0.dp)
        }

        // weight(1f) gives the text column all the width the icons don't use. This pushes the
        // right icon to the end and is the width the Ellipsis overflow cuts at.
        Column(modifier = Modifier
            .weight(1f)
            .padding(vertical = 8.dp)) {
            // The title Text has no explicit color, so it picks up titleColor from
            // LocalContentColor.
            CompositionLocalProvider(value = LocalContentColor provides titleColor) {
                Text(title, maxLines = titleMaxLines, overflow = TextOverflow.Ellipsis)
            }
            // A null, empty or whitespace-only subtitle leaves out the second line entirely, so
            // only the title is shown.
            if (!subtitle.isNullOrBlank()) {
                CompositionLocalProvider(value = LocalContentColor provides subtitleColor) {
                    Text(
                        subtitle,
                        maxLines = subtitleMaxLines,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }

        // The 16dp gap is added only when a right icon exists, so a row without one has its text
        // run up to the padding edge.
        if (rightIcon != null) {
            Spacer(width = 16.dp)
            CompositionLocalProvider(value = LocalContentColor provides iconColor) { rightIcon() }
        }
    }
}

/**
 * Shows one row with a subtitle and a chevron in every theme that AllEmailThemesPreview supplies.
 * The title keeps the default one-line limit, so a title wider than the row is cut with an
 * ellipsis.
 */
@Composable
fun SettingsRowPreview() {
    AllEmailThemesPreview {
        Column {
            SettingsRow(
                title = "Probably too long name",
                subtitle = "Subtitle",
                subtitleMaxLines = 2,
                rightIcon = { RightArrowIcon() }
            )
        }
    }
}

/**
 * Turns the subsection's title resource and divider flag into a SubsectionItem header.
 */
@Composable
fun SettingsSubsectionItem(model: SubsectionModel) =
    SubsectionItem(
        title = stringResource(model.title),
        withDivider = model.withDivider
    )

/**
 * Int.MAX_VALUE lifts the line limit so long text wraps in full. No onClick is passed, so the row
 * cannot be clicked.
 */
@Composable
private fun SettingsTextItem(model: TextModel) =
    SettingsRow(
        title = stringResource(model.text),
        titleMaxLines = Int.MAX_VALUE
    )

/**
 * Same layout as the TextModel overload, but the text is already a string and is not looked up as
 * a resource.
 */
@Composable
private fun SettingsTextItem(model: StringModel) =
    SettingsRow(
        title = model.text,
        titleMaxLines = Int.MAX_VALUE
    )

/**
 * The divider, when enabled, is drawn above the title. The title color comes straight from
 * LocalEmailColors rather than from LocalContentColor, so headers have no disabled state. The top
 * padding of 16dp is larger than the 8dp bottom padding, so the gap above the title is twice the
 * gap below it.
 */
@Composable
fun SubsectionItem(title: String, withDivider: Boolean = true) {
    Column {
        if (withDivider) {
            HorizontalDivider()
        }
        Text(
            text = title,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
            color = LocalEmailColors.current.text.secondary,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
