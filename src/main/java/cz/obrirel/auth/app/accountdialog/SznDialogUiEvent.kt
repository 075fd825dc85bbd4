/*
 * Names the separate user interactions an account dialog can report, from account and add-account
 * clicks to each step of removing an account from apps.
 */
package cz.obrirel.auth.app.accountdialog

/***
 * Dialog UI events
 */
enum class SznDialogUiEvent {
    AddAccountClick,
    RemoveAccountRequest,
    RemoveAccountFromAppsDialogShow,
    RemoveAccountFromAppsConfirmed,
    RemoveAccountFromAppsCanceled,
    ActiveAccountClicked,
    InactiveAccountClicked,
    ReenterPasswordClicked,
    SsoAccountClicked,
    SsoAddAccountClicked,
    UnauthorizedEnterPasswordClicked,
    UnauthorizedRemoveAccountClicked,
    CorrectAccountSettingsClicked
}
