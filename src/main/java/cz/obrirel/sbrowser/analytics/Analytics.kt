/*
 * Gathers the app's analytics and crash reporting behind static methods on one companion object.
 * initStats runs on a background coroutine: it builds the web analytics config, registers three
 * SznStats clients (web analytics, AppsFlyer filtered by filterAllowedEvents, Firebase renamed by
 * normalizeEventName), sets OneSignal start-up tags, and only then sets initialized. Most logging
 * methods pass an AnalyticsEvent through logEvent, which adds shared params (ssid, partner,
 * campaign, active A/B tests) that onStart loads from PersistentConfig and the user provider.
 * updateConsents pushes the stored CMP consent to Firebase and AppsFlyer, and non-fatal exceptions
 * are recorded in Crashlytics.
 */
package cz.obrirel.sbrowser.analytics

import android.content.Context
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import android.text.format.DateUtils
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.obrirel.cmp.CmpHelper
import cz.obrirel.common.stat.CommonStatUtil
import cz.obrirel.cmp.model.Consent
import cz.obrirel.cmp.model.ConsentItem
import cz.obrirel.podcast.util.IPodcastStatProvider
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.ab.ABTest
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.helper.AppReference
import cz.obrirel.sbrowser.helper.IntentCreator
import cz.obrirel.sbrowser.helper.SystemPropertiesProxy
import cz.obrirel.sbrowser.helper.TimeUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.helpers.LanguageHelper
import cz.obrirel.sbrowser.helpers.ThemeHelper
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.krasty.KrastyLoader
import cz.obrirel.sbrowser.location.GeoHitLogger
import cz.obrirel.sbrowser.logging.FileLoggingTree
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.nativeemail.EmailClientActivity
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.onboarding.OnboardingView
import cz.obrirel.sbrowser.onesignal.OneSignalManager
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.appsflyerclient.AppsFlyerStatsClient
import cz.obrirel.stats.connectivity.ConnectionInfo
import cz.obrirel.stats.firebaseclient.FirebaseStatsClient
import cz.obrirel.stats.utils.Data
import cz.obrirel.stats.wastatsclient.DefaultWARequestBuilder
import cz.obrirel.stats.wastatsclient.Host
import cz.obrirel.stats.wastatsclient.WAConfig
import cz.obrirel.stats.wastatsclient.WAData
import cz.obrirel.stats.wastatsclient.WAStatsClient
import cz.obrirel.stats.wastatsclient.db.WARequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap

/**
 *  Analytics facade. Provides a single entry point for app analytics.
 * */
class Analytics {

    companion object {

        /**
         * Consent purpose names that updateConsents looks up by item name in the stored CMP
         * consent list; a name missing from the list counts as allowed.
         */
        val COOKIE = "souhlas_v2_ukladani_dat"
        val ADS = "souhlas_v2_personalizovani"
        val ADS_PROFILE = "souhlas_v2_personalizovani_profil"
        val CONTENT = "souhlas_v2_doporucovani"
        val CONTENT_PROFILE = "souhlas_v2_doporucovani_profil"

        /**
         * Written from the IO coroutine in initStats and readable from any thread, hence volatile;
         * it only turns true after every set-up step in that coroutine has finished.
         */
        @Volatile
        var initialized = false
            private set

        /** Where the web analytics hits go; a run may point it elsewhere. */
        var statsHost: Host = Host.Prod()

        /**
         * Loaded from PersistentConfig by onStart; null until then, and sent as the ssid param on
         * every logEvent hit.
         */
        private var ssid: String? = null

        /**
         * Only read here: log30sUse sends its 30 second hit only if this is still true when its
         * delay ends.
         */
        var startEventRunning = false

        /**
         * Campaign id copied from PersistentConfig by onStart and sent as campaign_id; 0 until
         * onStart runs.
         */
        private var compaignId = 0

        /**
         * Set by onStart from SeznamSoftware, mirrored into SznStats.partnerId and sent as
         * partner_id; 0 until onStart runs.
         */
        private var partnerId = 0

        private var krastyAssistantOpenTimeNs = -1L

        /**
         * Returns at once; the set-up runs in the launched coroutine, so initialized is still
         * false right after the call. The default scope pairs the IO dispatcher with a
         * SupervisorJob, so a failing child does not cancel the scope's other children.
         */
        @JvmOverloads
        @JvmStatic
        fun initStats(
            context: Context,
            scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        ) {
            scope.launch(Dispatchers.IO) {


                val persistentConfig = PersistentConfig.getInstance(context)

                val useProduction =
                    SystemPropertiesProxy.getBoolean("debug.prodStats", false)

                // Read once, so assigning statsHost after this point does not change the client
                // configured below.
                val host = statsHost

                // A null user agent becomes an empty string before it goes into the config.
                val userAgent = BrowserSettings.getUserAgent(
                    context,
                    null,
                    false
                ) ?: ""


                val config = WAConfig(
                    "sbrowser",
                    host,
                    3000,
                    3000,
                    1,
                    false,
                    userAgent,
                    false,
                    false,
                    false
                )

                // Registration order sets what each backend receives: AppsFlyer only the four
                // actions that filterAllowedEvents lets through, Firebase every other ActionEvent
                // under a normalized name, and web analytics everything.
                SznStats.withClients(
                    context,
                    WAStatsClient(context, config, SbrowserWARequestBuilder(), scope),
                    AppsFlyerStatsClient(
                        context,
                        R.string.apps_flyer_key,
                        null,
                        {
                            // waits up to four times 500 ms for the install id to become available
                            var attempts = 0
                            // Ends after at most four delays, about two seconds, and returns
                            // installId as it is then, even if still null or empty.
                            while (SznStats.installId.isNullOrEmpty() && attempts < 4) {
                                delay(500)
                                attempts++
                            }
                            SznStats.installId
                        },
                        scope
                    ) { event -> filterAllowedEvents(event) },
                    FirebaseStatsClient { event -> normalizeEventName(event) }
                )
                // The media and podcast parts report through these clients (SznStats keeps the first
                // ones); StatUtil.with reads the service name their hits carry.
                CommonStatUtil.with(context)

                // The stored TC consent string is handed to SznStats before the push set-up.
                SznStats.euconsent = persistentConfig.userTcString
                OneSignalManager.initialize(context)

                // Both notification flags come from separate NotificationPreferenceManager
                // instances; "review shown" means a non-zero last shown time, and the default
                // browser flag is true once that dialog's first run has passed.
                OneSignalManager.setStartUpTags(
                    OneSignalManager.StartUpTags(
                        UserProvider.getUserProvider(context).isUser,
                        Utils.isOurAppDefault(context),
                        OnboardingView.isNotificationsPermissionGranted(context),
                        NotificationPreferenceManager(context).notificationState.breakingNews,
                        NotificationPreferenceManager(context).notificationState.selfPromo,
                        persistentConfig.reviewDialogLastShownTime != 0L,
                        persistentConfig.wasReviewDialogResolved(),
                        persistentConfig.isFirstRunForDefaultBrowserDialog.not(),
                    )
                )

                // Set last, so if any step above throws, the coroutine ends and initialized stays
                // false.
                initialized = true
            }
        }

        /**
         * Logs an event with the common params
         */
        @JvmStatic
        fun logEvent(event: AnalyticsEvent) {

            // Same as the two-argument form with forceSendWebAnalytics false.
            logEvent(event, false)

        }

        /**
         * Logs an event with the common params
         */
        @JvmStatic
        fun logEvent(event: AnalyticsEvent?, forceSendWebAnalytics: Boolean) {
            // A null event is dropped without any log.
            if (event == null) return

            // Every exception from enriching, logging or sending is swallowed, so a failing hit
            // never reaches the caller.
            try {
                // add params which are used in multiple events
                event.addParam("ssid", ssid)
                // These values are whatever onStart loaded last; before the first onStart, ssid is
                // null and both ids are 0.
                event.addParam("partner_id", partnerId)
                event.addParam("campaign_id", compaignId)
                // Rebuilt on each hit from the currently active A/B tests.
                event.addParam("ab-list", getActiveAbTests())

                // Copying the params into a TreeMap logs them sorted by key.
                Timber.i("${event.action} ${TreeMap(event.eventParams)}")

                SznStats.logEvent(event.actionEvent, forceSendWebAnalytics)

                // Clear the last event params after the event was sent
                event.resetActionEvent()
            } catch (e: java.lang.Exception) {
            }

        }

        /**
         * Wraps the send in onStart and onStop so partner and user ids are refreshed from the
         * context first. Unlike logEvent it adds no common params and has no try/catch, so
         * exceptions reach the caller.
         */
        @JvmStatic
        fun logSeparateEvent(context: Context, event: AnalyticsEvent?) {
            if (event == null) return

            onStart(context)

            Timber.i("${event.action} ${event.eventParams}")
            SznStats.logEvent(event.actionEvent)
            event.resetActionEvent()

            onStop()
        }

        @JvmStatic
        fun logLoginEvent(event: AnalyticsEvent, source: String?) {
            // Adds the source param, then follows the common logEvent path.
            event.addParam("source", source)
            logEvent(event)
        }

        @JvmStatic
        fun logContactsEvent(event: AnalyticsEvent) {
            logEvent(event)
        }

        @JvmStatic
        fun logCustomActionEvent(event: ActionEvent, forceSendWebAnalytics: Boolean) {
            // The shared EMPTY event is given this ActionEvent and its action so that it passes
            // through logEvent and gains the common params; EMPTY keeps these two fields until the
            // next call sets them.
            val emptyEvent = AnalyticsEvent.EMPTY

            emptyEvent.actionEvent = event
            emptyEvent.action = event.action

            logEvent(emptyEvent, forceSendWebAnalytics)
        }

        @JvmStatic
        fun logRetention(context: Context?) {
            val persistentConfig = PersistentConfig.getInstance(context)
            val installedTime = persistentConfig.getFirstInstalledTime(context)

            // If for some reason the install time is 0, do not log the events, silently fail
            if (installedTime == 0L) {
                return
            }

            // Both times are rounded to whole days and turned into day numbers, so only calendar
            // days count: installed on day 19000 and called on day 19003 gives days = 3, whatever
            // the hours.
            val daysSinceInstall =
                TimeUtils.roundToDay(installedTime) / DateUtils.DAY_IN_MILLIS
            val currentDay =
                TimeUtils.roundToDay(System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS
            val days = currentDay - daysSinceInstall

            // Day counts that RetentionEvent.parse does not map to an event end the call.
            val retentionEvent = RetentionEvent.parse(days) ?: return
            // The stored per-day flag keeps each retention event to one send; the flag is written
            // only after logEvent returns.
            if (!persistentConfig.wasRetentionEventSent(retentionEvent.days)) {
                logEvent(retentionEvent.event)
                persistentConfig.setRetentioEvent(retentionEvent.days)
            }
        }

        @JvmStatic
        fun logDaysOfUsage(context: Context?) {
            // Counts distinct days of use: a call on the day already stored, or with no stored
            // day, changes nothing. Example: timesOpened 2 and an earlier stored day give 3,
            // today's ISO date is stored and EVENT_DAYS_OF_USAGE_3 is sent.
            val persistentConfig = PersistentConfig.getInstance(context)
            // if it is the first time when the app was opened or if the day is still the same, do not count it
            if (persistentConfig.lastTimeOpened == "" ||
                persistentConfig.lastTimeOpened == LocalDate.now().toString()
            ) return

            // update day parameters
            val newDayCount = persistentConfig.timesOpened + 1
            persistentConfig.timesOpened = newDayCount
            persistentConfig.lastTimeOpened = LocalDate.now().toString()

            // check against various milestones and send an event
            when (persistentConfig.timesOpened) {
                3 -> logEvent(AnalyticsEvent.EVENT_DAYS_OF_USAGE_3)
                5 -> logEvent(AnalyticsEvent.EVENT_DAYS_OF_USAGE_5)
                10 -> {
                    logEvent(AnalyticsEvent.EVENT_DAYS_OF_USAGE_10)
                    // remove last app open date and start counting from 0
                    persistentConfig.setLastTimeOpened("")
                }
            }
        }

        // log widget events
        @JvmStatic
        fun logWidgetEvent(context: Context, baseEvent: AnalyticsEvent?, type: String?) {
            // A null event ends the call; otherwise it is sent through logSeparateEvent.
            val event = baseEvent ?: return
            logSeparateEvent(context, event)
        }

        // sends widget analytics widget/state at specific time interval
        @JvmStatic
        fun logWidgetState(context: Context) {
            val persistentConfig = PersistentConfig.getInstance(context)
            // send widget/state event at most once every 12 hours
            if (!Utils.isExpired(
                    persistentConfig.getWidgetAnalyticsLastActiveTime("widget"),
                    43200000L
                )
            ) return

            // The timestamp is stored before the event is sent, so the next state hit waits the
            // full interval even if this send fails.
            persistentConfig.setWidgetAnalyticsLastActiveTime(
                "widget",
                Calendar.getInstance().timeInMillis
            )
            // WIDGET_STATE is a shared event object; logSeparateEvent resets it after sending, so
            // these params do not carry over to its next use.
            val event = AnalyticsEvent.WIDGET_STATE
            event.addParam("count", persistentConfig.allWidgetsCount)
            event.addParam("color-scheme",
                ThemeHelper.getSystemThemeAnalytics(context)
            )
            event.addParam("widget-list", persistentConfig.allWidgetsList)
            logSeparateEvent(context, event)
        }

        @JvmStatic
        fun logAudience() {
            // Sent straight to SznStats by name, so no common params are added.
            SznStats.logEvent("${AnalyticsEvent.EVENT_AUDIENCE}_160101001")
        }

        @JvmStatic
        fun logEmailBottomBarClick() {
            // The type param is nativeEmail for a logged-in user and login otherwise.
            val emailBottomBarClickEvent = AnalyticsEvent.EVENT_GO_MAIL
            val isUser = UserProvider.getUserProvider(Application.getAppContext()).isUser
            emailBottomBarClickEvent.addParam("type", if (isUser) "nativeEmail" else "login")
            logEvent(emailBottomBarClickEvent)
        }

        @JvmStatic
        fun logSessionStart(context: Context) {
            // Starts the 30 second check, then sends session start straight to SznStats without
            // common params; filterAllowedEvents lets it through to AppsFlyer, and
            // normalizeEventName drops it for Firebase.
            log30sUse()
            SznStats.logEvent(AnalyticsEvent.EVENT_APPSFLYER_SESSION_START.actionEvent)
            logDaysOfUsage(context)
        }

        @JvmStatic
        fun log30sUse() {
            // Each call starts its own coroutine, not tied to any lifecycle and never cancelled,
            // and startEventRunning is checked only once the 30 seconds are up, so each call can
            // send its own hit.
            CoroutineScope(Dispatchers.Default).launch {
                delay(30000)
                if (startEventRunning) SznStats.logEvent(AnalyticsEvent.EVENT_APPSFLYER_SESSION_START_30S.actionEvent)
            }
        }

        @JvmStatic
        fun onStart(context: Context) {
            // Refreshes the shared values that logEvent adds and that SznStats sends; call it
            // before hits that need current partner, campaign or user data.
            partnerId = SeznamSoftware.getPartnerId(context)
            SznStats.partnerId = partnerId

            val persistentConfig = PersistentConfig.getInstance(context)
            val user = UserProvider.getUserProvider(context).currentUser
            ssid = persistentConfig.ssid
            compaignId = persistentConfig.campaignId

            // A user id of -1 leaves SznStats.rusId as it was, while no current user clears it.
            if (user != null) {
                val rusId = user.userId.toLong()
                if (rusId != -1L) {
                    SznStats.rusId = rusId
                }
            } else {
                SznStats.rusId = null
            }
        }

        @JvmStatic
        fun onResume() {
        }

        @JvmStatic
        fun onPause() {
        }

        @JvmStatic
        fun onStop() {}

        /**
         * Updates the consent with the values provided from the CMP
         */
        @JvmStatic
        fun updateConsents(coroutineScope: CoroutineScope, context: Context) {

            // Chooses one stored consent record: with a current rusId, the first whose id equals
            // it and whose type is RUSID; with none, the first SID record. If nothing matches,
            // consentItems is null and every purpose below counts as allowed.
            coroutineScope.launch(Dispatchers.IO) {
                val localConsents = CmpHelper.getAllLocalConsents(context)

                val userRusId = UserProvider.getUserProvider(context).currentRusId
                val consentItems =
                    localConsents.firstOrNull { consent -> userRusId?.toString()?.let { consent.id == it && consent.type == Consent.ConsentType.RUSID } ?: (consent.type == Consent.ConsentType.SID) }?.consentItemList?.items

                // Example: items ADS = true and ADS_PROFILE = false give granted ad storage and ad
                // user data but denied ad personalization, which needs both ADS and ADS_PROFILE.
                val cookieConsent = isPurposeConsentAllowed(consentItems, COOKIE)
                val adStorageConsent = isPurposeConsentAllowed(consentItems, ADS)
                val adUserDataConsent = isPurposeConsentAllowed(consentItems, ADS)
                val adPersonalizationConsent = isPurposeConsentAllowed(consentItems, ADS_PROFILE)
                        && isPurposeConsentAllowed(consentItems, ADS)
                isPurposeConsentAllowed(consentItems, CONTENT)

                // Analytics storage follows the cookie purpose; the three ad types follow the ads
                // purposes.
                val instance = FirebaseAnalytics.getInstance(context)

                var status = mapOf(
                    FirebaseAnalytics.ConsentType.AD_STORAGE to adStorageConsent.toConsentStatus(),
                    FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to cookieConsent.toConsentStatus(),
                    FirebaseAnalytics.ConsentType.AD_USER_DATA to adUserDataConsent.toConsentStatus(),
                    FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to adPersonalizationConsent.toConsentStatus()
                )

                instance.setConsent(status)

                // The user is marked as subject to GDPR on every call. AppsFlyer 6.13 takes no
                // separate ad storage consent; here it equals the data usage one (both come from
                // the ads purpose).
                val appsFlyerConsent = AppsFlyerConsent.forGDPRUser(
                    adUserDataConsent,
                    adPersonalizationConsent
                )

                // Applied to the AppsFlyer singleton after Firebase has been updated.
                AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent)

            }
        }

        /**
         * Builds one settings snapshot event from PersistentConfig, notification, theme, language
         * and email state, then sends it through logEvent with the common params.
         */
        @JvmStatic
        fun logSettings(context: Context) {


            val persistentConfig = PersistentConfig.getInstance(context)
            val notificationState = NotificationPreferenceManager(context).notificationState

            val event = AnalyticsEvent.EVENT_SETTINGS_STATE
            val isUser = UserProvider.getUserProvider(context).isUser

            event.addParam("userLogged", isUser)
            if (isUser) {   // synchronisation params are sent only for a logged in user
                event.addParam(
                    "notifyEmail",
                    notificationState.email
                )
                event.addParam(
                    "syncFavorites",
                    persistentConfig.isSynchroFavoritesEnabled
                )
                event.addParam(
                    "syncPassword",
                    persistentConfig.isSynchroPasswordsEnabled
                )
                event.addParam(
                    "syncHandoff",
                    persistentConfig.isSynchroHandoffEnabled
                )
                event.addParam(
                    "syncHistory",
                    persistentConfig.isSynchroHistoryEnabled
                )
                event.addParam(
                    "syncAutofill",
                    persistentConfig.isSynchroAutofillEnabled
                )
            }
            event.addParam(
                "defaultBrowser",
                Utils.isOurAppDefault(context)
            )
            event.addParam(
                "widgetCount",
                persistentConfig.allWidgetsCount
            )
            event.addParam(
                "appColorSchemePreference",
                ThemeHelper.getAppThemeAnalytics()
            )
            event.addParam(
                "systemColorSchemePreference",
                ThemeHelper.getSystemThemeAnalytics(context)
            )
            event.addParam(
                "localization_country",
                LanguageHelper.getSystemLanguageAnalytics()
            )
            event.addParam(
                "localization_language",
                LanguageHelper.getAppLanguageAnalytics()
            )
            event.addParam(
                "fontSize",
                fontSizeTypeToString(persistentConfig.fontSizeType)
            )
            event.addParam(
                "desktopVersion",
                persistentConfig.isDesktopVersionEnabled
            )
            event.addParam("diagnostic", persistentConfig.isSrankEnabled)
            event.addParam(
                "pornDetector",
                persistentConfig.isPornDetectionEnabled
            )
            event.addParam("webviewDebug", persistentConfig.isWebViewDebugEnabled)

            // Codes of supported page translation languages that are active, joined with "|": en
            // and de active give "en|de", none gives an empty string.
            val pageTranslationSet: MutableList<String> = ArrayList()
            for (language in TranslatorLanguage.getPageTranslationSupportedLanguages()) {
                if (persistentConfig.isLanguageActive(language)) {
                    pageTranslationSet.add(language.code)
                }
            }
            event.addParam(
                "pageTranslate-languages",
                TextUtils.join("|", pageTranslationSet)
            )

            event.addParam(
                "wordTranslate",
                persistentConfig.isTranslateOnClickEnabled
            )
            event.addParam("ssid", persistentConfig.ssid)
            // Element 0 of the configuration's locale list is the primary locale; for Czech in
            // Czechia the three-letter codes are "CZE" and "ces".
            val localList: LocaleList = context.getResources().getConfiguration().getLocales()
            val defaultLocale: Locale = localList.get(0)
            event.addParam("localization_country", defaultLocale.isO3Country)
            event.addParam(
                "localization_language",
                defaultLocale.isO3Language
            )
            event.addParam(
                "notifications",
                TextUtils.join("|", notificationState.getEnabledNotification())
            )
            val accounts = EmailClientActivity.emailAccounts
            // Native email counts as enabled only for a logged-in user who turned it on; with it
            // off, the count is 0 even if accounts exist.
            val emailEnabled =
                EmailClientActivity.isNativeEmailEnabledByUser(context) && isUser
            event.addParam(
                "nativeEmail",
                emailEnabled && !accounts.isEmpty()
            )
            event.addParam(
                "nativeEmail-accountsCount",
                if (emailEnabled) accounts.size else 0
            )
            logEvent(event)
        }

        /**
         * Adds the file log report as one Crashlytics log message, which Crashlytics attaches to
         * the next report it sends; a null or empty report is skipped.
         */
        @JvmStatic
        fun addFileLogToCrashlytics() {
            val fileLog = FileLoggingTree.createLogReportForFabrics(
                Application.getAppContext()
            )

            if (!TextUtils.isEmpty(fileLog)) {
                val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                firebaseCrashlytics.log(fileLog!!)
            }
        }

        /**
         * A message longer than 100 characters is replaced by a new Exception holding its first
         * 100, so a 250-character message keeps 100 and one of exactly 100 is kept as is. The new
         * exception carries this method's stack trace and no cause; any failure is swallowed.
         */
        @JvmStatic
        fun logNonFatalExceptionShort(ex: Exception) {
            try {
                val finalEx: Exception
                if (ex.message != null && ex.message!!.length > 100) {
                    val cutMessage = ex.message!!.substring(0, 100)
                    finalEx = Exception(cutMessage)
                } else {
                    finalEx = ex
                }

                logNonFatalException(finalEx, false)
            } catch (e: Exception) {
                //do nothing
            }
        }

        @JvmStatic
        fun logNonFatalException(e: Throwable?) {
            logNonFatalException(e, false)
        }

        @JvmStatic
        fun logNonFatalException(ex: Throwable?, withFileLog: Boolean) {
            if (ex == null) return



            try {
                Timber.w(ex)

                if (withFileLog) {
                    addFileLogToCrashlytics()
                }

                val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                firebaseCrashlytics.recordException(ex)

            } catch (ignored: Exception) {

            }
        }

        /**
         * Lowercases the name, keeps letters and digits, turns each run of other characters into
         * one underscore, drops a non-letter first character and drops a non-alphanumeric last
         * one. Example: "Go-Mail!" gives "go_mail". An empty name throws on s[0].
         */
        @JvmStatic
        fun getNormalizedFirebaseName(name: String): String {
            val s = name.lowercase(Locale.getDefault())

            val out = StringBuilder(s.length)

            if (s[0].isLetter()) {
                out.append(s[0])
            }

            // any character other than '_' marks that the previous output was not an underscore
            var prevChar = 'l'

            // For a one-character name this range is empty, so only the first character is
            // considered.
            for (i in 1..s.length - 1) {
                val char = s[i]

                if (char.isLetterOrDigit()) {
                    out.append(char)
                    prevChar = char
                } else if (prevChar != '_' && i + 1 != s.length) {
                    out.append('_')
                    prevChar = '_'
                }
            }
            return out.toString()
        }

        /**
         * Filter for the AppsFlyer client: only these four actions pass, and returning null drops
         * every other event, including any that is not an ActionEvent.
         */
        private fun filterAllowedEvents(event: SznBaseEvent): SznBaseEvent? {
            if (event !is ActionEvent) {
                return null
            }

            return if (event.action != AnalyticsEvent.EVENT_PAGE_SEZNAM_SEARCH_LOADED.action &&
                event.action != AnalyticsEvent.EVENT_APPSFLYER_SESSION_START.action &&
                event.action != AnalyticsEvent.EVENT_APPSFLYER_SESSION_START_30S.action &&
                event.action != AnalyticsEvent.EVENT_STARTUP_RETENTION_01.action
            ) {
                null
            } else event
        }

        /**
         * Constants outside the four known sizes map to "unknown".
         */
        private fun fontSizeTypeToString(fontSizeType: Int): String {
            return when (fontSizeType) {
                BrowserSettings.FONT_SIZE_SMALL -> "small"
                BrowserSettings.FONT_SIZE_DEFAULT -> "default"
                BrowserSettings.FONT_SIZE_LARGE -> "large"
                BrowserSettings.FONT_SIZE_XLARGE -> "xlarge"
                else -> "unknown"
            }
        }

        /**
         * Filter for the Firebase client: the two session-start actions and non-ActionEvents are
         * dropped, and every other event is sent as a copy carrying the normalized name.
         */
        private fun normalizeEventName(event: SznBaseEvent): SznBaseEvent? {

            if (event !is ActionEvent) return null

            return if (event.action != AnalyticsEvent.EVENT_APPSFLYER_SESSION_START.action &&
                event.action != AnalyticsEvent.EVENT_APPSFLYER_SESSION_START_30S.action
            ) {
                event.copy(getNormalizedFirebaseName(event.action))
            } else {
                null
            }
        }

        fun logKrastyHitEvent(context: Context, url: String) {

            KrastyLoader.loadAsync(context, url, -1, null)

            CoroutineScope(Dispatchers.IO).launch {
                val geoHitLogger = GeoHitLogger()
                geoHitLogger.log(url)
            }

        }

        /**
         * An app opened from the floating assistant, by a tap in its app circle or by a spoken
         * command (then with what the command was and its words), sent as logSeparateEvent sends.
         */
        @JvmStatic
        fun logKrastyClickEvent(context: Context, app: AppReference, extras: Bundle) {
            val byVoice = extras.getBoolean("appLaunchByVoiceKey", false)
            onStart(context)
            // The event is built by name inside the lambda, so it carries only these params, not
            // the common ones from logEvent.
            SznStats.logEvent("voice-app-launch") { event ->
                event.addParam("app", app.namespace)
                event.addParam("source", if (byVoice) "voice-command" else "button-click")
                if (byVoice) {
                    event.addParam("command", extras.getString(IntentCreator.COMMAND_LOG_ACTION))
                    event.addParam("command_params", extras.getString(IntentCreator.COMMAND_LOG_PARAMS))
                }
            }
            onStop()
        }

        @JvmStatic
        fun logPhishingEvent(type: PhishingHelper.PhishingType, origUrl: String, event: AnalyticsEvent) {

            // The when covers every PhishingType and is used as a value, so adding a new type will
            // not compile until it gets a string here.
            val phishingTypeStr = when (type) {

                PhishingHelper.PhishingType.COI -> "dangerous_eshop"

                PhishingHelper.PhishingType.PHISHING -> "phishing"

                PhishingHelper.PhishingType.DISINFORMATION -> "disinformation"

                PhishingHelper.PhishingType.UNKNOWN -> "unknown"

            }

            event.addParam("url", origUrl)
            event.addParam("type", phishingTypeStr)
            logEvent(event)

        }

        @JvmStatic
        fun logPodcastsOpen() {
            // The logged param is true when a user is signed in.
            val event = AnalyticsEvent.PODCAST_PAGE_SHOW
            event.addParam("logged", UserProvider.getUserProvider(Application.getAppContext()).isUser)
            logEvent(event)
        }

        @JvmStatic
        fun logPodcastsBottomBarClick() {
            logEvent(AnalyticsEvent.PODCAST_ICON_CLICK)
        }

        /**
         * Each active test adds its analyticsEventName; with no active tests the array is empty.
         */
        private fun getActiveAbTests(): JSONArray {
            val array = JSONArray()
            for (test in ABTest.ABTestRegistry.getActiveTests()) {
                array.put(test.analyticsEventName)
            }
            return array
        }

        /**
         * Sends an event that the status of SBrowser visibility has changed.
         *
         * @param event The event for ICC
         */
        private fun sendSbrowserVisibilityUpdate(event: Int) {
            IccApplication.icc.send(Icc.IccEvent(event))
        }

        /**
         * True when the list is null or has no item with this name; otherwise the item's state.
         */
        private fun isPurposeConsentAllowed(
            consentItems: List<ConsentItem>?,
            string: String
        ): Boolean {
            return consentItems?.
                firstOrNull { it.name == string }?.state ?: true
        }

        private fun Boolean.toConsentStatus() = when (this) {
            true -> FirebaseAnalytics.ConsentStatus.GRANTED
            false -> FirebaseAnalytics.ConsentStatus.DENIED
        }

        /**
         * Measures web analytics session length: the start time is noted when the start-session
         * request is built, and the elapsed whole seconds are added as "time" to the end-session
         * action.
         */
        class SbrowserWARequestBuilder : DefaultWARequestBuilder() {

            private var startSessionTimeMs = -1L

            override fun createStartSession(
                config: WAConfig,
                data: Data,
                connectionInfo: ConnectionInfo
            ): WARequest {
                startSessionTimeMs = System.currentTimeMillis()
                return super.createStartSession(config, data, connectionInfo)
            }

            override fun prepareEndSessionAction(
                config: WAConfig,
                data: WAData,
                connectionInfo: ConnectionInfo
            ): JSONObject {

                // Integer division truncates: a start at 1,000,000 ms and an end at 1,125,500 ms
                // give 125.
                val timeOnSite = (System.currentTimeMillis() - startSessionTimeMs) / 1000

                data.put("time", timeOnSite)

                return super.prepareEndSessionAction(config, data, connectionInfo)
            }
        }
    }

    /**
     * SOURCE retention keeps the annotation out of the compiled class, so it cannot be read at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ContextMenuSource

    /**
     * Bridges podcast hits into this analytics path: the action and every param are copied onto
     * the shared PODCAST_EVENT, then logEvent adds the common params, sends it and resets it.
     */
    class PodcastAnalyticsHandler : IPodcastStatProvider {

        override fun hit(event: ActionEvent) {
            AnalyticsEvent.PODCAST_EVENT.let {
                it.action = event.action
                for(data in event.params) {
                    it.addParam(data.key, data.value)
                }

                Analytics.logEvent(it)
            }
        }
    }
}
