/*
 * Marker exception reported to the error logger whenever a push message with a valid user id is
 * handled.
 */
package cz.obrirel.emailclient.notification

internal class PushNotificationReceivedException : Exception()
