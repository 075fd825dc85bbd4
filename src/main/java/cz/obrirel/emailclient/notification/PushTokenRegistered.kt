/*
 * Runtime exception carrying a shortened token, logged after a push registration succeeds.
 */
package cz.obrirel.emailclient.notification

internal class PushTokenRegistered(token: String) : RuntimeException(token)
