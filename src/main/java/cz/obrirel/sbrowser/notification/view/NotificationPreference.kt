/*
 * Renders the notification settings screen in one of two modes, chosen by whether currentCategory
 * is null: a top-level list or a detail view for a single category. The top-level list holds an
 * email link, a social switch, a card of categories and an optional system settings link. The
 * detail view holds a master switch for the category and its subcategory switches. The screen
 * keeps no state of its own, so every switch shows only the values passed in and changes only
 * after the caller recomposes with new ones. Most toggles go to Actions first and then to the
 * matching optional lambda.
 */
package cz.obrirel.sbrowser.notification.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.core.ui.text.BodyText
import cz.obrirel.sbrowser.core.ui.theme.LocalAppColors
import cz.obrirel.sbrowser.notification.model.Category

/**
 * Groups the screen composable with the Actions callbacks that it calls.
 */
object NotificationPreference {
    /**
     * Draws the whole screen from its parameters. User input leaves only through Actions and the
     * nullable lambdas, and a null lambda is skipped by its safe call.
     */
    @OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
    @Composable
    fun Content(
        socialEnabled: Boolean,
        breakingEnabled: Boolean,
        selfPromoEnabled: Boolean,
        currentCategory: Category?,
        categories: List<Category>?,
        actions: Actions,
        onEmailClick: (() -> Unit)?,
        onSystemSettingsClick: (() -> Unit)?,
        onSocialChanged: ((Boolean) -> Unit)?,
        onNotificationStateChange: ((String, Boolean, String?) -> Unit)?
    ) {
        // Exposing test tags as resource ids lets UI automation find these nodes. The title uses
        // the localized title of the open category, or the generic notifications string on the
        // top-level list.
        Scaffold(
            modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = currentCategory?.title?.getLocalizedTitle(Locale.current)
                                ?: stringResource(R.string.settings_notifications_title),
                            fontWeight = FontWeight.Bold
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { actions.navigateBack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                )
            }
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // A null currentCategory selects the top-level list, and a non-null one selects
                // that category's detail view.
                if (currentCategory == null) {
                    CustomCard {
                        // This row is clickable even when onEmailClick is null, in which case a
                        // tap does nothing.
                        NavigationItem(
                            stringResource(R.string.settings_notifications_email),
                            "",
                            Modifier.clickable { onEmailClick?.invoke() }
                        )
                        // The switch's key argument is ignored here. The new state goes to
                        // actions.onSocialChanged and then to the optional onSocialChanged lambda.
                        SwitchWithTextRow(
                            stringResource(R.string.channel_social),
                            "",
                            socialEnabled
                        ) { _, isChecked ->
                            actions.onSocialChanged(isChecked)
                            onSocialChanged?.invoke(isChecked)
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // A null or empty list skips the card. The spacers on either side still
                    // render, which leaves a 32dp gap.
                    categories?.let { list ->
                        if (list.isNotEmpty()) {
                            CustomCard {
                                list.forEach { category ->
                                    val isBreakingNews = category.channel == NotificationManagerHelper.NotificationChannelType.CHANNEL_BREAKING_NEWS.channelId
                                    val isSelfPromo = category.channel == NotificationManagerHelper.NotificationChannelType.CHANNEL_SELF_PROMO.channelId
                                    // Breaking news and self-promo rows are only shown as on while their channel is enabled
                                    val active = when {
                                        // A breaking news category whose value is true still
                                        // renders unchecked when breakingEnabled is false.
                                        isBreakingNews -> breakingEnabled
                                        isSelfPromo -> selfPromoEnabled
                                        else -> true
                                    }
                                    // Categories without subcategories get a switch. Categories
                                    // with subcategories get a navigation row instead.
                                    if (category.subcategories.isEmpty()) {
                                        val title = category.title.getLocalizedTitle(Locale.current)
                                        // The checked state is active && value. For example, a
                                        // self-promo row with value true and selfPromoEnabled
                                        // false shows as off, while any other category simply
                                        // shows its value.
                                        SwitchWithTextRow(
                                            title,
                                            category.key,
                                            active && category.value
                                        ) { key, isChecked ->
                                            actions.notificationStateChange(key, isChecked)
                                            // The category's channel is passed along, so the
                                            // receiver knows which system channel the key belongs
                                            // to. Actions receives only the key and state.
                                            onNotificationStateChange?.invoke(key, isChecked, category.channel)
                                        }
                                    } else {
                                        // This row only reports the tapped category through
                                        // openCategoryDetail. Showing the detail view is up to the
                                        // Actions implementation, which re-renders with
                                        // currentCategory set.
                                        SubcategoryNavigationItem(category) { categoryClicked ->
                                            actions.openCategoryDetail(categoryClicked)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // The red system settings link appears only when a callback is supplied.
                    onSystemSettingsClick?.let { onClick ->
                        BodyText(
                            stringResource(R.string.settings_notification_system),
                            Modifier.clickable { onClick() },
                            LocalAppColors.current.red_1
                        )
                    }
                } else {
                    CustomCard {
                        // The title is lowercased with the platform locale and inserted into the
                        // receive string. For example, a title of "Sport" becomes "sport".
                        val title = currentCategory.title.getLocalizedTitle(Locale.current)
                            .lowercase(Locale.current.platformLocale)
                        // Unlike the list rows, this master switch shows currentCategory.value
                        // directly, with no breaking news or self-promo gating.
                        SwitchWithTextRow(
                            stringResource(R.string.settings_notification_receive, title),
                            currentCategory.key,
                            currentCategory.value
                        ) { key, isChecked ->
                            actions.notificationStateChange(key, isChecked)
                            onNotificationStateChange?.invoke(key, isChecked, currentCategory.channel)
                        }
                    }
                    if (currentCategory.subcategories.isNotEmpty()) {
                        Spacer(Modifier.height(16.dp))
                        // The subcategory card fades in and out with the category's own value. It
                        // is hidden while the category is off, even though each subcategory keeps
                        // its stored value.
                        AnimatedVisibility(
                            visible = currentCategory.value,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            CustomCard {
                                // Subcategory toggles are reported only to
                                // actions.notificationStateChange, without a channel.
                                // onNotificationStateChange is not called for them.
                                currentCategory.subcategories.forEach { subcategory ->
                                    SwitchWithTextRow(
                                        subcategory.title.getLocalizedTitle(Locale.current),
                                        subcategory.key,
                                        subcategory.value
                                    ) { key, isChecked ->
                                        actions.notificationStateChange(key, isChecked)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every method has an empty default body, so an implementation overrides only the callbacks it
     * needs.
     */
    interface Actions {
        /**
         * channel defaults to null. Content always calls this method with just a key and a state.
         */
        fun notificationStateChange(key: String?, enabled: Boolean, channel: String? = null) {}
        fun openCategoryDetail(category: Category) {}
        fun onSocialChanged(socialEnabled: Boolean) {}
        fun navigateBack() {}
        fun onAuth2FAChanged(auth2FAEnabled: Boolean) {}
    }
}
