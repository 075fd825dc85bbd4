/*
 * Settings UI for picking the app theme. ThemePickerItem collects the selected theme and the
 * follow-system flag from the settings model and lays out one ThemePickerCard per theme. A card
 * tap and the switch both call the model's setters directly, and the new state comes back only
 * through the collected flows. ThemePreview draws each card in that theme's own colours by
 * wrapping it in EmailTheme(theme). themeName maps each AppTheme to the label shown under its
 * card.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.widget.ColumnSpacer

/**
 * The theme settings: one picker card per theme in a full-width row, then the follow-system
 * switch.
 */
@Composable
fun ThemePickerItem(model: SettingsModel.ThemeSettingModel) {
    // Both flows are collected, so the cards and the switch redraw whenever the model changes
    // either value.
    val selectedTheme by model.selectedTheme.collectAsState()
    val followSystemTheme by model.followSystemTheme.collectAsState()
    Column(Modifier.padding(horizontal = 16.dp)) {
        ColumnSpacer(16.dp)
        // Every card gets weight 1f. With three themes, for example, each card takes a third of
        // the width left after two 8 dp gaps. A card is checked when its theme equals the
        // collected selection.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            model.themes.forEach { theme ->
                ThemePickerCard(Modifier.weight(1f), theme, theme == selectedTheme, model.setTheme)
            }
        }
        ColumnSpacer(32.dp)
        // The whole row toggles the flag by negating the collected value, so tapping the text
        // works like tapping the switch.
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { model.setFollowSystemTheme(!followSystemTheme) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.emailclient_preference_follow_system_theme),
                Modifier.weight(1f),
                color = EmailTheme.colors.text.primary,
            )
            // The switch passes its new value straight to the same setter the row uses.
            Switch(checked = followSystemTheme, onCheckedChange = model.setFollowSystemTheme)
        }
    }
}

/**
 * The preview card, an 8 dp gap, then the theme's name filling the width.
 */
@Composable
private fun ThemePickerCard(modifier: Modifier, theme: AppTheme, checked: Boolean, onSelected: (AppTheme) -> Unit) {
    // clickable is added to the caller's modifier, which carries the weight, so the preview and
    // the name together form one tap target.
    Column(modifier.clickable { onSelected(theme) }, horizontalAlignment = Alignment.CenterHorizontally) {
        ThemePreview(theme, checked)
        ColumnSpacer(8.dp)
        Text(
            stringResource(theme.themeName),
            Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = EmailTheme.colors.text.primary,
        )
    }
}

/**
 * A miniature of the theme: its toolbar over its background, outlined and checked when selected.
 */
@Composable
private fun ThemePreview(theme: AppTheme, checked: Boolean) {
    // The outline colour is read before entering EmailTheme(theme), so it comes from the screen's
    // current theme. Inside the block, EmailTheme.colors gives the previewed theme's colours
    // instead.
    val outline = EmailTheme.colors.text.primary
    EmailTheme(theme) {
        // aspectRatio 0.6 makes the card's height its width divided by 0.6, for example 60 dp wide
        // and 100 dp tall. The clip comes before the border and background, so both follow the 8
        // dp corners.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(0.6f)
                .clip(RoundedCornerShape(8.dp))
                .then(if (checked) Modifier.border(2.dp, outline, RoundedCornerShape(8.dp)) else Modifier)
                .background(EmailTheme.colors.background),
            contentAlignment = Alignment.Center,
        ) {
            // A 16 dp strip pinned to the top stands for the theme's toolbar.
            Box(
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(16.dp)
                    .background(EmailTheme.colors.toolbar.background)
            )
            // The check mark sits in the middle through the box's centred contentAlignment.
            if (checked) {
                Icon(painterResource(R.drawable.ic_check), contentDescription = null, tint = EmailTheme.colors.icon.normal)
            }
        }
    }
}

/**
 * The name shown under a theme's card.
 */
@get:StringRes
val AppTheme.themeName: Int
    get() = when (this) {
        AppTheme.Default -> R.string.emailclient_theme_default
        // The light variants share one name and the dark variants share another, so two cards can
        // carry the same text.
        AppTheme.Light, AppTheme.SBrowserLight -> R.string.emailclient_theme_light
        AppTheme.Dark, AppTheme.SBrowserDark -> R.string.emailclient_theme_dark
    }
