/*
 * Three constants naming where a login is started; they carry no data.
 */
package cz.obrirel.auth.app.onboarding

enum class LoginInvokePlace {
    NoAccounts,
    AddAccount,
    Authorize
}
