package cz.obrirel.auth.app.onboarding

/**
 * Reordering these constants changes their ordinal values.
 */
internal enum class LoginInvokePlace {
    NoAccounts,
    AddAccount,
    Authorize
}
