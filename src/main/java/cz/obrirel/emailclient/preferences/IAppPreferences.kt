/*
 * Application-wide notification sound, vibration and sound URI settings.
 */
package cz.obrirel.emailclient.preferences

interface IAppPreferences {

    var isNotificationSoundEnabled: Boolean

    var isNotificationVibrationEnabled: Boolean

    var notificationSoundUri: String?
}
