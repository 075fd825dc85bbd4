/*
 * Turns an AccountViewModel into a stream of AccountModel snapshots. combine emits a new model
 * each time any of the five flows changes, once every one of them has emitted. user and
 * accountName are read from the view model inside the lambda rather than observed, so a change to
 * them alone emits nothing.
 */
@file:JvmName("AccountModelKt")

package cz.obrirel.auth.app.onboarding.model

import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

fun AccountViewModel.accountModelFlow(): Flow<AccountModel> =
    combine(
        isAuthorized,
        userName,
        avatarUrl,
        isPremium,
        hasWarning,
    ) { isAuthorized, userName, avatarUrl, premium, hasWarning ->
        AccountModel(
            user = user,

            isAuthorized = isAuthorized,
            userName = userName,
            accountName = accountName,
            avatarUrl = avatarUrl,
            isPremium = premium,
            hasWarning = hasWarning,
        )
    }
