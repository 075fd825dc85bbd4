/*
 * Shows a sign-in onboarding screen that lists the device's known accounts or offers a login when
 * there are none. The public composable builds a view model over an account manager, collects its
 * state, and registers a login activity launcher. The private overload only renders that state and
 * forwards clicks. Selecting an account makes it the default when its tokens exist; otherwise a
 * login is launched for it. Account removal goes through a dialog and then the account manager. A
 * successful login result also sets the default account before the caller is told.
 */
package cz.obrirel.auth.app.onboarding

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.LoginActivityResult
import cz.obrirel.auth.LoginActivityResultContract
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.auth.app.accountdialog.SznAccountRemoveDialog
import cz.obrirel.auth.app.onboarding.component.OnBoardingContentNoAccounts
import cz.obrirel.auth.app.onboarding.component.OnBoardingContentWithAccounts
import cz.obrirel.auth.app.onboarding.component.OnBoardingSizedBox
import cz.obrirel.auth.app.onboarding.model.OnBoardingScreenConfig
import cz.obrirel.auth.app.onboarding.theme.OnBoardingColors
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTypography
import cz.obrirel.auth.profile.UserProfileProvider
import kotlinx.coroutines.launch

/**
 * Unwraps nested ContextWrapper layers through baseContext until it reaches an Activity, so a
 * themed or wrapped Compose context still resolves. If the chain ends at a non-wrapper context
 * first, it throws IllegalStateException.
 */
private fun findActivity(context: Context): Activity {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    error("Cannot find Activity")
}

@Composable
private fun CloseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }
}

/**
 * Resolves the shared account manager from the application context. The cast throws
 * ClassCastException if applicationContext is not an Application.
 */
@Composable
private fun defaultAccountManager(): SznAccountManager {
    val application = LocalContext.current.applicationContext as Application
    return SznAccountManager.getInstance(application, VersionCompatibilityCheck.currentCheck)
}

/**
 * Public entry point. loginActivityExtras is called once per login launch, with the place that
 * triggered it, to build that launch's extras. The other callbacks report user actions and login
 * outcomes to the caller.
 */
@Composable
public fun OnBoardingScreen(
    loginActivityExtras: (LoginInvokePlace) -> LoginActivityExtras,
    onLoggedIn: (LoginActivityResult.LoggedIn) -> Unit,
    onUserSelected: (SznUser) -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
    accountManager: SznAccountManager = defaultAccountManager(),
    typography: OnBoardingTypography = OnBoardingTypography(),
    colors: OnBoardingColors = OnBoardingColors.fromResources(),
    config: OnBoardingScreenConfig = OnBoardingScreenConfig.fromResources(),
    onUserRemoved: (SznUser) -> Unit = {},
    onLoginClick: () -> Unit = {},
    onOtherAccountClick: () -> Unit = {},
    onLoginCancelled: () -> Unit = {},
    onError: (Throwable) -> Unit = {},
    noAccountsFooter: @Composable () -> Unit = {},
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // the account dialogs and the login launcher need a hosting ComponentActivity
    SideEffect {
        // SideEffect runs after every successful composition, so hosting the screen outside a
        // ComponentActivity fails at once rather than later, when a dialog or login is opened.
        check(findActivity(context) is ComponentActivity) { "OnBoardingScreen has to be inside ComponentActivity" }
    }
    // The factory runs only when the ViewModelStoreOwner has no instance yet. A different
    // accountManager passed on later recompositions does not reach an existing view model.
    val viewModel = viewModel {
        OnBoardingScreenViewModel(accountManager, UserProfileProvider.createInstance(accountManager))
    }
    val state by viewModel.state.collectAsState()
    // The launcher callback is registered once, so these wrappers let it invoke whichever lambdas
    // the latest composition passed in.
    val updatedOnLoggedIn = rememberUpdatedState(onLoggedIn)
    val updatedOnLoginCancelled = rememberUpdatedState(onLoginCancelled)
    val updatedOnError = rememberUpdatedState(onError)
    val updatedOnUserRemoved = rememberUpdatedState(onUserRemoved)

    val loginLauncher = rememberLauncherForActivityResult(
        contract = LoginActivityResultContract()
    ) { result ->
        when (result) {
            LoginActivityResult.Cancelled -> {
                updatedOnLoginCancelled.value()
            }

            is LoginActivityResult.Error -> {
                updatedOnError.value(result.error)
            }

            is LoginActivityResult.LoggedIn -> {
                // The default account is set first, inside the coroutine, so the caller's
                // onLoggedIn sees the new user already stored as default.
                coroutineScope.launch {
                    accountManager.setDefaultAccount(result.user)
                    updatedOnLoggedIn.value(result)
                }
            }
        }
    }

    OnBoardingTheme(colors, typography) {
        OnBoardingScreen(
            modifier = modifier,
            state = state,
            config = config,
            onUserSelected = { user ->
                coroutineScope.launch {
                    // A stored account without authorization tokens cannot be used directly. It is
                    // sent through login with the Authorize place and its accountName prefilled,
                    // and the result comes back through loginLauncher like any other login.
                    val hasAuthTokens = accountManager.hasAuthorizationTokens(user)
                    if (hasAuthTokens) {
                        accountManager.setDefaultAccount(user)
                        onUserSelected(user)
                    } else {
                        // if we dont have tokens we need to request new authorization
                        loginLauncher.launch(
                            loginActivityExtras(LoginInvokePlace.Authorize).copy(
                                accountName = user.accountName,
                            )
                        )
                    }
                }
            },
            onRemoveUserClick = { user ->
                val activity = findActivity(context)
                if (activity is ComponentActivity){
                    // The dialog needs a ComponentActivity host. When the listener fires, the
                    // coroutine first removes the account from the manager and only then tells the
                    // caller.
                    SznAccountRemoveDialog(
                        activity,
                        accountManager,
                        user,
                        RemoveDialogListener { removedUser ->
                            coroutineScope.launch {
                                accountManager.removeAccount(user)
                                updatedOnUserRemoved.value(removedUser)
                            }
                        }
                    ).showDialogIfNeed()
                } else
                    error("Component activity required")
            },
            onOtherAccountClick = {
                onOtherAccountClick()
                loginLauncher.launch(loginActivityExtras(LoginInvokePlace.AddAccount))
            },
            onLoginClick = {
                onLoginClick()
                loginLauncher.launch(loginActivityExtras(LoginInvokePlace.NoAccounts))
            },
            onCloseClick = { onCloseClick() },
            noAccountsFooter = noAccountsFooter,
        )
    }
}

/**
 * Stateless renderer. Every action is passed up as a lambda, and the screen's appearance depends
 * only on state and config.
 */
@Composable
private fun OnBoardingScreen(
    modifier: Modifier = Modifier,
    state: OnBoardingScreenState,
    config: OnBoardingScreenConfig,
    onUserSelected: (SznUser) -> Unit,
    onRemoveUserClick: (SznUser) -> Unit,
    onOtherAccountClick: () -> Unit,
    onLoginClick: () -> Unit,
    onCloseClick: () -> Unit,
    noAccountsFooter: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        color = OnBoardingTheme.colorScheme.background,
        contentColor = OnBoardingTheme.colorScheme.primary2,
    ) {
        // Transitions run only when contentKey changes. For example, going from Loaded with three
        // accounts to Loaded with two keeps key 2, so the list updates in place without a fade.
        // Going from Loading to Loaded with accounts changes the key from 0 to 2 and fades.
        AnimatedContent(
            targetState = state,
            contentKey = { contentKey(it) },
            transitionSpec = { createContentTransform() },
            label = "",
        ) { targetState ->
            if (targetState is OnBoardingScreenState.Loaded) {
                // The no-accounts layout is used when the list is empty, and also when
                // config.forceLogin is set, so that flag hides existing accounts even when some
                // are present.
                OnBoardingSizedBox(
                    modifier = Modifier.fillMaxSize().padding(8.dp)
                ) { sizeConfig ->
                    if (targetState.accounts.isEmpty() || config.forceLogin) {
                        OnBoardingContentNoAccounts(
                            config = config,
                            sizeConfig = sizeConfig,
                            onLoginClick = onLoginClick,
                            footer = noAccountsFooter,
                        )
                    } else {
                        OnBoardingContentWithAccounts(
                            config = config,
                            sizeConfig = sizeConfig,
                            accounts = targetState.accounts,
                            onUserSelected = onUserSelected,
                            onRemoveUserClick = onRemoveUserClick,
                            onOtherAccountClick = onOtherAccountClick,
                        )
                    }
                    // Drawn after the content inside the same sized box, so the button sits above
                    // it at the top-end corner.
                    if (config.showCloseButton) {
                        CloseButton(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(20.dp),
                            onClick = onCloseClick,
                        )
                    }
                }
            } else {
                // Any state other than Loaded shows a centered spinner in the theme's primary2
                // color.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = OnBoardingTheme.colorScheme.primary2)
                }
            }
        }
    }
}

/**
 * The old content fades out over 90 ms. The new content waits 90 ms and then fades in over 220 ms,
 * so it starts appearing just as the old content is gone, 310 ms in total.
 */
private fun AnimatedContentTransitionScope<OnBoardingScreenState>.createContentTransform() =
    ContentTransform(
        targetContentEnter = fadeIn(tween(220, delayMillis = 90)),
        initialContentExit = fadeOut(tween(90)),
    )

/**
 * Gives each distinct layout its own key: 0 for Loading, 1 for Loaded with no accounts, 2 for
 * Loaded with any accounts. The key does not cover forceLogin, so switching that flag does not by
 * itself trigger a transition.
 */
private fun contentKey(it: OnBoardingScreenState) = when (it) {
    OnBoardingScreenState.Loading -> 0
    is OnBoardingScreenState.Loaded -> when {
        it.accounts.isEmpty() -> 1
        else -> 2
    }
}
