/*
 * Holds an immutable snapshot of one account's display state: the user object plus the strings and
 * flags the avatar UI reads.
 */
package cz.obrirel.auth.app.onboarding.model

import cz.obrirel.auth.SznUser

data class AccountModel(
    val user: SznUser,

    val isAuthorized: Boolean,
    val userName: String,
    val accountName: String,
    val avatarUrl: String,
    val isPremium: Boolean,
    val hasWarning: Boolean,
)
