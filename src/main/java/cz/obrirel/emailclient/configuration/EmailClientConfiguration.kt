package cz.obrirel.emailclient.configuration

import cz.obrirel.auth.IInstanceIdProvider
import cz.obrirel.emailclient.log.AbstractLogFileProvider
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.emailclient.rating.RatingRequestConfig
import cz.obrirel.emailclient.stats.IEmailStats
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.menu.data.MenuSection
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Contains the information required for configuration of the email client.
 */
abstract class EmailClientConfiguration {
    /**
     * Authentication setup that every subclass must supply. By contrast, the log file provider,
     * instance id provider, stats, error logger, notification manager and rating config are open
     * vars that start as null and may stay unset.
     */
    abstract val sznAuthConfiguration: SznAuthConfiguration

    /**
     * Application's theme configuration.
     */
    abstract val themeConfiguration: ThemeConfiguration

    /**
     * Log file provider.
     */
    open var logFileProvider: AbstractLogFileProvider? = null

    /**
     * Instance identifier provider.
     */
    open var instanceIdProvider: IInstanceIdProvider? = null

    /**
     * Implementation of [IEmailStats] to access emailStats.
     */
    open var emailStats: IEmailStats? = null

    /**
     * Error handling interface implementation
     */
    open var errorLogger: IErrorLogger? = null

    /**
     * Whether theme preferences are shown.
     * Default value is true.
     */
    open val showThemePreferences = true

    /**
     * Email of user support
     */
    abstract val userReportEmail: String?

    /**
     * Custom menu sections, empty by default.
     */
    open val customMenuSections = MutableStateFlow<List<MenuSection>>(emptyList())

    /**
     * Toolbar menu items.
     */
    open val toolbarMenuItems = MutableStateFlow<Map<EmailAppView, List<MenuItem>>>(emptyMap())

    /**
     * Push notification manager.
     */
    open var notificationManager: IPushNotificationManager? = null

    /**
     * Rating request configuration.
     */
    open var ratingRequestConfig: RatingRequestConfig? = null

    /**
     * Whether content is drawn under the status bar.
     * Default is true.
     */
    open val underStatusBar = true

    /**
     * Activity which handles incoming intents.
     */
    abstract fun getIntentHandlingActivity(): Class<*>?
}
