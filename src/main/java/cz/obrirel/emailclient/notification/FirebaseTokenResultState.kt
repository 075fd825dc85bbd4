/*
 * Names three outcomes for a Firebase token request: unknown, success or failure.
 */
package cz.obrirel.emailclient.notification

enum class FirebaseTokenResultState {
    Unknown,
    Success,
    Failure
}
