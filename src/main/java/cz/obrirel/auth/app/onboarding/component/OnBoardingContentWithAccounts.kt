/*
 * Renders the on-boarding screen for when saved accounts exist: a title and subtitle, then a
 * scrollable list of account cards, a card for using another account, and an optional animated
 * picture at the bottom. OnBoardingContentWithAccounts lays out the heading and passes the
 * accounts and callbacks to AccountList. AccountList holds the screen's only local state, which is
 * the one unauthorized account whose extra info is expanded. AccountCard reports its clicks
 * upward, and AccountList decides whether a click selects the user or expands the card. The
 * expanded card's buttons report back with that account's user, and OtherAccountCard only forwards
 * its click.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.auth.R
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.onboarding.model.AccountModel
import cz.obrirel.auth.app.onboarding.model.OnBoardingScreenConfig
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme
import cz.obrirel.auth.app.onboarding.theme.OnBoardingPreviewTheme

/**
 * Preview with one authorized and one unauthorized account on a phone-sized screen.
 */
@Preview
@Composable
private fun OnBoardingContentWithAccountsPreview() {
    OnBoardingPreviewTheme {
        // The two accounts cover both layouts of a card's text. The first has userName "user.one"
        // and a different accountName, so it shows two lines; the second has equal names, so it
        // shows one line.
        OnBoardingContentWithAccounts(
            config = OnBoardingScreenConfig.fromResources(),
            sizeConfig = OnBoardingSizeConfig(360.dp, 640.dp),
            accounts = listOf(
                AccountModel(
                    SznUser("user.one@example.com", 111), isAuthorized = true, userName = "user.one",
                    accountName = "user.one@example.com", avatarUrl = "", isPremium = false, hasWarning = false
                ),
                AccountModel(
                    SznUser("user.two", 112), isAuthorized = false, userName = "user.two",
                    accountName = "user.two", avatarUrl = "", isPremium = false, hasWarning = false
                )
            ),
            onUserSelected = {},
            onRemoveUserClick = {},
            onOtherAccountClick = {}
        )
    }
}

/**
 * Component responsible for "On-boarding" screen content.
 * Displays title, user info for accounts, and bottom picture.
 */
@Composable
fun OnBoardingContentWithAccounts(
    modifier: Modifier = Modifier,
    config: OnBoardingScreenConfig,
    sizeConfig: OnBoardingSizeConfig,
    accounts: List<AccountModel>,
    onUserSelected: (SznUser) -> Unit,
    onRemoveUserClick: (SznUser) -> Unit,
    onOtherAccountClick: () -> Unit,
) {
    // The caller's modifier goes on this outer Column only. The inner parts use fresh modifiers,
    // so size and placement come from the caller.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top gap depends on sizeConfig.isSmall(): 72dp when it returns true, otherwise 175dp.
        Spacer(
            modifier = Modifier.height(if (sizeConfig.isSmall()) 72.dp else 175.dp)
        )
        // The title and subtitle both have a fixed 280dp width, so long texts wrap at the same
        // width whatever the screen size.
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .width(280.dp),
            text = config.title,
            color = OnBoardingTheme.colorScheme.primary1,
            style = OnBoardingTheme.typography.title
        )
        Spacer(modifier = Modifier.height(18.dp))
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .width(280.dp),
            text = config.subtitle,
            color = OnBoardingTheme.colorScheme.secondary,
            style = OnBoardingTheme.typography.bodyM
        )
        // No modifier is passed here, so the list uses its default Modifier. The callbacks are
        // passed under new parameter names.
        AccountList(
            accounts = accounts,
            sizeConfig = sizeConfig,
            config = config,
            selectUser = onUserSelected,
            onRemoveUser = onRemoveUserClick,
            onOtherAccountClick = onOtherAccountClick
        )
    }
}

@Composable
private fun AccountList(
    modifier: Modifier = Modifier,
    accounts: List<AccountModel>,
    sizeConfig: OnBoardingSizeConfig,
    config: OnBoardingScreenConfig,
    selectUser: (SznUser) -> Unit,
    onRemoveUser: (SznUser) -> Unit,
    onOtherAccountClick: () -> Unit,
) {
    // A single unauthorized account shows its unauthorized info right away
    var eventAccount by remember(accounts) {
        // The state is remembered with accounts as its key, so a new list starts again from this
        // initial value. For example, a list holding one unauthorized account opens with that card
        // expanded. Two accounts, or one authorized account, start with nothing expanded.
        mutableStateOf<AccountModel?>(
            if (accounts.size == 1 && !accounts.first().isAuthorized) accounts.first() else null
        )
    }
    // A Box is used so the gradient drawn after the scrolling Column sits on top of it.
    Box(
        modifier = modifier,
    ) {
        // The 42dp top padding equals the gradient's 42dp height. At scroll position zero the
        // first card therefore starts just below the fade.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(top = 42.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            for (account in accounts) {
                // Keying each card by its account ties the card's composition, including its
                // running expand animation, to that account rather than to its position in the
                // list.
                key(account) {
                    // Only the account equal to eventAccount is expanded. Because eventAccount is
                    // a single value, at most one card is open at a time.
                    AccountCard(
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .padding(horizontal = 16.dp)
                            .widthIn(max = 328.dp),
                        account = account,
                        showUnauthorizedInfo = account == eventAccount,
                        onAccountClick = {
                            if (account.isAuthorized) {
                                // An authorized account is selected at once with a single tap.
                                selectUser(account.user)
                            } else {
                                // An unauthorized account is not selected on tap. Instead it
                                // becomes the expanded account, and any card that was open before
                                // collapses.
                                eventAccount = account
                            }
                        },
                        onEnterPasswordClick = { selectUser(account.user) },
                        onRemoveClick = {
                            onRemoveUser(account.user)
                        }
                    )
                }
            }
            // This card always follows the account cards, so it still appears when accounts is
            // empty.
            OtherAccountCard(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .padding(horizontal = 16.dp)
                    .widthIn(max = 328.dp),
                text = config.differentAccountText,
                onOtherAccountClick = onOtherAccountClick
            )
            Spacer(modifier = Modifier.weight(1f, true))
            // When bottomImage is null, nothing is drawn below the cards.
            if (config.bottomImage != null) {
                OnBoardingAnimatedBottomPicture(
                    painter = config.bottomImage,
                    sizeConfig = sizeConfig
                )
            }
        }
        val shadow = Modifier
            .fillMaxWidth()
            .height(42.dp)
        // The gradient runs from the opaque background colour to fully transparent. Cards scrolled
        // under the top edge fade out instead of being cut off sharply.
        Box(
            modifier = shadow.background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        OnBoardingTheme.colorScheme.background,
                        OnBoardingTheme.colorScheme.background.copy(alpha = 0f)
                    )
                )
            )
        )
    }
}

@Composable
private fun AccountCard(
    modifier: Modifier = Modifier,
    account: AccountModel,
    showUnauthorizedInfo: Boolean,
    onAccountClick: () -> Unit,
    onEnterPasswordClick: () -> Unit,
    onRemoveClick: () -> Unit
) {
    // While the card is expanded, the surface's own click is disabled, so tapping it again does
    // nothing. The buttons inside stay clickable and are the only actions left.
    Surface(
        modifier = modifier,
        onClick = onAccountClick,
        enabled = !showUnauthorizedInfo,
        shape = RoundedCornerShape(8.dp),
        color = OnBoardingTheme.colorScheme.surface,
        contentColor = OnBoardingTheme.colorScheme.primary1
    ) {
        Column {
            Row(
                modifier = Modifier
                    .heightIn(min = 60.dp)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                UserAvatar(account = account, contentDescription = account.userName)
                Spacer(modifier = Modifier.width(16.dp))
                Column(
                    modifier = Modifier.weight(1f, true)
                ) {
                    Text(
                        text = account.userName,
                        color = OnBoardingTheme.colorScheme.primary1,
                        style = OnBoardingTheme.typography.bodyM
                    )
                    // The second line appears only when accountName differs from userName. This
                    // avoids showing the same text twice.
                    if (account.accountName != account.userName) {
                        Text(
                            text = account.accountName,
                            color = OnBoardingTheme.colorScheme.secondary,
                            style = OnBoardingTheme.typography.bodyS
                        )
                    }
                }
            }
            // The unauthorized message and its two buttons expand and collapse with an animation
            // whenever showUnauthorizedInfo changes.
            AnimatedVisibility(showUnauthorizedInfo) {
                Column {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 16.dp),
                        text = stringResource(R.string.unauthorized_message),
                        color = OnBoardingTheme.colorScheme.unauthorizedText,
                        style = OnBoardingTheme.typography.bodyS
                    )
                    Spacer(modifier = Modifier.height(18.dp))
                    // This button calls the same selectUser callback as a tap on an authorized
                    // account. Handling a user who still needs to sign in is left to the caller.
                    Button(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .height(48.dp),
                        onClick = onEnterPasswordClick,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = OnBoardingTheme.colorScheme.unauthorizedButtonBg,
                            contentColor = OnBoardingTheme.colorScheme.unauthorizedText
                        )
                    ) {
                        Text(text = stringResource(R.string.enter_password))
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    // Text-button colours give this button no container fill, so it looks
                    // secondary next to the filled enter-password button.
                    Button(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .height(48.dp),
                        onClick = onRemoveClick,
                        shape = CircleShape,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = OnBoardingTheme.colorScheme.unauthorizedText
                        )
                    ) {
                        Text(text = stringResource(R.string.remove_account))
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}

@Composable
private fun OtherAccountCard(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    onOtherAccountClick: () -> Unit
) {
    // Unlike AccountCard, this surface has no enabled flag, so it can always be clicked.
    Surface(
        modifier = modifier,
        onClick = onOtherAccountClick,
        shape = RoundedCornerShape(8.dp),
        color = OnBoardingTheme.colorScheme.surface,
        contentColor = OnBoardingTheme.colorScheme.primary1
    ) {
        Row(
            modifier = Modifier
                .heightIn(min = 60.dp)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 40dp circle holding a placeholder icon stands in for an avatar. Its content
            // description is null because the text beside it describes the card.
            Box(
                modifier = Modifier.size(40.dp)
                    .background(
                        OnBoardingTheme.colorScheme.anonymousBg,
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_avatar_placeholder),
                    contentDescription = null,
                    tint = OnBoardingTheme.colorScheme.anonymousFg
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // The weight lets the text take the rest of the row's width after the icon and spacer,
            // and wrap within that width.
            Text(
                modifier = Modifier.weight(1f),
                text = text,
                color = OnBoardingTheme.colorScheme.secondary,
                style = OnBoardingTheme.typography.bodyM
            )
        }
    }
}
