/*
 * Stores and reads the app's settings in one private SharedPreferences file, through a single
 * instance that getInstance creates lazily. Almost every accessor goes through load, which picks
 * the typed getter from the runtime type of its default, and save, which picks the typed putter
 * from the value's type and writes through the apply helper (reflective Editor.apply, falling back
 * to commit). Composite values are flattened into strings: pipe-separated sets, "x;y" points, Gson
 * or org.json JSON, and list items stored one per index. Many keys are built from a prefix plus a
 * widget type, account hash, language code, panel id, promo type or time value. Order matters in
 * places: setFirstInstalledTime must run before setFirstInstalledOrUpdated, and checkUserTester
 * decides tester state only once and then persists it.
 */
package cz.obrirel.sbrowser.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.auth.sharedaccounts.SharedAccount;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.UserAgentType;
import cz.obrirel.sbrowser.navigation.AppModule;
import cz.obrirel.sbrowser.notification.model.NotificationPreferanceState;
import cz.obrirel.sbrowser.panels.model.PanelVersionModel;
import cz.obrirel.sbrowser.preferences.advert.AdvertConfig;
import cz.obrirel.sbrowser.preferences.advert.AdvertTestPreset;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.update.UpdateData;
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenConfig;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Třída pro ukládání / načítání uživatelských nastavení na zařízení.
 */
@SuppressWarnings("unused")
public class PersistentConfig implements IPersistentConfig {

    /**
     * Stored as an int under USER_TESTER_STATUS. Any other value, including the -1 default when
     * nothing is stored, counts as undecided in checkUserTester and as false in isUserTester.
     */
    private static final int TESTER_FALSE = 0;
    private static final int TESTER_TRUE = 1;

    /**
     * Jméno konfigurační sady
     */
    private static final String PREFS_NAME = "preferences";

    /**
     * Boolean that canShowAnonymousModeTutorial reads with default true, so the tutorial may play
     * until false is stored through setShowAnonymousModeTutorial.
     */
    private static final String ANONYMOUS_MODE_TUTORIAL_STATUS = "anonymousModeTutorialState";
    private static final String USER_TESTER_STATUS = "userTesterState";

    /**
     * Klíče pro widget
     */
    private static final String WIDGET = "widget_";
    /**
     * Int read with default 0. It is separate from the homepage_location_* keys, which hold the
     * coordinates.
     */
    private static final String USER_LAST_LOCATION = "user_last_location";
    private static final String USER_LOCATION_CHANGE = "user_location_change";

    /**
     * Klíče pro konfiguraci
     */
    private static final String LAST_CONFIG_TIMESTAMP = "lastConfigTimestamp";
    /**
     * While this key is absent, getConfigUrl falls back to ALL_OF_ME_API_URL.
     */
    private static final String CONFIG_URL = "configUrl";

    /**
     * Klíče pro HP
     */
    private static final String NHP_LADIME = "ladime_nhp";
    /**
     * Int read by getNhpLineHeight with default 24.
     */
    private static final String NHP_LINE_HEIGHT = "nhp_line_height";

    /**
     * Klíče pro panel
     */
    private static final String PANEL_VERSION_COUNT_WARNING = "panel_version_count_warning";
    /**
     * Boolean read with default true, so panels are saved unless the user turns this off.
     */
    private static final String SAVE_PANELS_ENABLED = "save_panels_enabled";

    /**
     * Klíče pro notifikace
     */
    private static final String LAST_PUSH_NOTIFICATION_ARRIVAL_UNIX_TIME_STAMP = "last_push_notification_arrival_unix_time_stamp";

    /**
     * Speednav
     */
    private static final String SPEED_NAV_SCORE = "speeNavSore";

    /**
     * Banner v rodině
     */
    private static final String BANNER_CLOSE_DURATION = "bannerCloseDuration";

    /**
     * Banner v rodině
     */
    private static final String BANNER_MAPY_CLOSED_TIMESTAMP = "bannerMapyClosedTimestamp";

    /**
     * Porn detection
     */
    private static final String PORN_DETECTION_ENABLED = "porn_detection_enabled";

    /**
     * Porn popup
     */
    private static final String PORN_MODE_POPUP_RESOLVED = "porn_mode_popup_resolved";
    /**
     * Incremented together with PORN_MODE_POPUP_LAST_SHOWN in setPornModePopupShown, which also
     * stamps the current time.
     */
    private static final String PORN_MODE_POPUP_SHOWN_COUNT = "porn_mode_popup_shown_count";
    private static final String PORN_MODE_POPUP_LAST_SHOWN = "porn_mode_popup_last_shown";

    /**
     * Local stored notifications
     */
    private static final String NOTIFICATION_PREFERANCE_STATE = "netifiction_preferance_state_2";

    /**
     * Login key prefix to store timestamps for last shown invalid credentials state.
     */
    private static final String LAST_SHOWN_RELOGIN = "last_shown_new_pwd_dialog";

    /**
     * Milliseconds, written once by setFirstInstalledTime. While it is absent,
     * getFirstInstalledTime returns Utils.getFirstInstallTime(context) instead.
     */
    private static final String FIRST_INSTALL_TIME = "first_install_time";

    /**
     * Read as a tri-state: getSocialNotificationsEnabled returns null while this key is absent,
     * and removeSocialNotificationsState brings it back to that state.
     */
    private static final String PREF_SOCIAL_NOTIFICATIONS_ENABLED = "pref_social_notifications_enabled";

    /**
     * Int; getEmailUserId returns -1 while it is absent.
     */
    private static final String EMAIL_USER_ID = "emailUserID";
    private static final String EMAIL_HASH_ID = "emailHashId";
    private static final String EMAIL_UNREAD_COUNT = "emailUnreadCount";
    private static final String LOGGED_ACCOUNT_NAME = "logged_account_name";
    /**
     * Read by the deprecated getLoggedUserId (default -1) and removed by clearLoggedUserId.
     */
    private static final String LOGGED_USER_ID = "logged_user_id";
    private static final String SSID_KEY = "ssid";

    /**
     * Holds a format string with one %s placeholder. The default is given in
     * getGooglePlayDetailUrl.
     */
    private static final String GOOGLE_PLAY_DETAIL_URL = "googlePlayDetailUrl";
    /**
     * Holds a regular expression. The default captures the rating number in group 1.
     */
    private static final String GOOGLE_PLAY_RATING_REGEX_KEY = "googlePlayRatingRegex";

    /**
     * Normally saved as an int. getPartnerId also accepts a numeric String stored under this key.
     */
    private static final String PARTNER_ID = "partnerId";
    /**
     * getPartnerIdTimestamp defaults to the current time, so a missing timestamp looks as if it
     * were set just now.
     */
    private static final String PARTNER_ID_TIMESTAMP = "partnerIdTimestamp";
    /**
     * Int that reads as -1 until setCampaignId stores a value.
     */
    private static final String CAMPAIGN_ID = "compaignId";
    private static final String CAMPAIGN_ID_TIMESTAMP = "compaignIdTimestamp";
    private static final String REFERRER_LAST_CHECK_TIMESTAMP = "referrerLastCheckTimestamp";
    private static final String REFERRER_RESOLVED_TIMESTAMP = "referrerResolvedTimestamp";

    /**
     * Milliseconds; reads as 0 until the first update is recorded.
     */
    private static final String CATEGORIZATOR_LAST_UPDATED_TIMESTAMP_MILLIS_KEY = "categorizator_last_updated_millis";

    /**
     * Date text; setFirstInstalledTime writes it through LocalDate.toString(), which gives the
     * yyyy-MM-dd form.
     */
    private static final String LAST_TIME_OPENED = "last_time_opened";
    /**
     * Counter set to 1 on the first install; read as a boxed Integer with default 0.
     */
    private static final String TIMES_OPENED = "times_opened";

    private static final String SWITCH_LOCATION = "switch_location";
    private static final String SWITCH_NOTIFICATIONS = "switch_notifications";

    /**
     * Millisecond expiry; getHandoffTabExpiration defaults to 20 hours.
     */
    private static final String HANDOFF_TAB_EXPIRATION = "handoff_tab_expiration";
    /**
     * Millisecond expiry; getHandoffPanelCleanExpiration defaults to 20 hours.
     */
    private static final String HANDOFF_PANEL_CLEAN_EXPIRATION = "handoff_panel_clean_expiration";
    /**
     * Millisecond expiry; getHandoffDeviceExpiration defaults to 30 days.
     */
    private static final String HANDOFF_DEVICE_EXPIRATION = "handoff_device_expiration";

    /**
     * Millisecond timeout with a 20-hour default.
     */
    private static final String HISTORY_SAMPLE_MODE_TIMOUT = "history_sample_mode_timeout";

    /**
     * Holds Gson JSON of UpdateScreenConfig. While it is absent, the getter builds a fresh default
     * object.
     */
    private static final String UPDATE_SCREEN_CONFIG = "update_screen_config";
    /**
     * An empty string stands for no token. The setter stores "" for null, and the getter turns ""
     * back into null.
     */
    private static final String FCM_TOKEN_STRING = "fcmToken";
    /**
     * Same empty-string convention as FCM_TOKEN_STRING, used by getGCMToken and setGCMToken.
     */
    private static final String GCM_TOKEN_STRING = "gcmToken";
    /**
     * Written through setUserFullName. A null name would make save throw.
     */
    private static final String USER_FULL_NAME = "userFullName";

    /**
     * Long interval with default 3_600 in getRemoteConfigFetchInterval.
     */
    private static final String REMOTE_CONFIG_FETCH_INTERVAL = "remote_config_fetch_interval";
    /**
     * Name of a remote config entry; the default is set in
     * getRemoteConfigNotificationCategoriesKey.
     */
    private static final String REMOTE_CONFIG_NOTIFICATIONS_CATEGORIES = "remote_config_notification_categories";

    /**
     * Raw JSON string. Passing null to the setter removes the key, and the getter then returns "".
     */
    private static final String RC_NOTIFICATION_PREFERANCE_STATE = "rc_notifiction_preferance_state";

    /**
     * Long timestamp, 0 until the review dialog is first recorded as shown.
     */
    private static final String REVIEW_DIALOG_LAST_SHOWN_TIME = "rating_dialog_last_shown_time";
    private static final String REVIEW_DIALOG_RESOLVED = "rating_dialog_resolved";

    /**
     * Only ever set to true, through setTfaHighPrio; nothing here resets it to false.
     */
    private static final String TFA_HIGH_PRIO = "tfa_high_prio_registration";

    /**
     * Millisecond time of the last promo display, written together with READ_LATER_SHOWN_COUNT.
     */
    private static final String READ_LATER_LAST_SHOWN = "read_laster_last_shown";
    private static final String READ_LATER_SHOWN_COUNT = "read_later_shown_count";
    private static final String READ_LATER_ADDED_SHOWN = "read_later_added_shown";
    private static final String READ_LATER_RESOLVED = "read_later_resolved";
    /**
     * setReadLaterId stores null as "", because save rejects null.
     */
    private static final String READ_LATER_ID = "read_later_id";

    /**
     * Long registration time; reads as 0 until it is set.
     */
    private static final String PUSH_SERVER_BREAKING_NEWS_REGISTRATION_TIME = "push_server_breaking_news_registration_time";

    /**
     * Read and written straight through mSettings, with no save or load, and stored through
     * Editor.apply().
     */
    private static final String SHOW_DEFAULT_BROWSER_PROMO = "show_deafault_browser_promo";
    /**
     * Written with a synchronous commit() in showDesignation(boolean), unlike the apply used by
     * most other setters.
     */
    private static final String SHOW_DESIGNATION = "SHOW_DESIGNATION";

    /**
     * Read and written straight through mSettings by both overloads of forceShowPaidContentIcon.
     */
    private static final String FORCE_SHOW_PAID_CONTENT_ICON = "FORCE_SHOW_PAID_CONTENT_ICON";

    /**
     * Read and written straight through mSettings by both overloads of showLoginPromo.
     */
    private static final String SHOW_LOGIN_PROMO = "SHOW_LOGIN_PROMO";

    /**
     * Language code, or "system" while nothing has been chosen.
     */
    private static final String PREF_LANGUAGE = "pref_language";

    private static final String PREF_PROD_ANAL = "pref_prof_anal";

    private static final String PREF_CUSTOM_TAB_LOGIN = "pref_custom_tab_login";

    private static final String AB_FLOATING_NEW_ARTICLES_V2_FORCED = "ab_floating_new_articles_v2_forced";

    /**
     * Boolean switch read by isCustomAdIdEnabled. The square id lives under PREF_AD_CUSTOM_SQUARE.
     */
    private static final String PREF_AD_CUSTOM_ENABLED = "pref_ad_custom_id_enabled";
    /**
     * Long id; getCustomSquareAdId returns -1 while it is absent.
     */
    private static final String PREF_AD_CUSTOM_SQUARE = "pref_ad_custom_square_id";
    private static final String PREF_AD_CUSTOM_WALLPAPER_1_ENABLED = "pref_ad_custom_wallpaper_1_enabled";
    /**
     * Holds AdvertConfig JSON with an optional "preset" enum name added by setCustomAdvertConfig.
     */
    private static final String PREF_AD_CUSTOM_WALLPAPER1_CONFIG = "pref_ad_custom_wallpaper1_config";

    private static final String PREF_AD_CUSTOM_WALLPAPER_2_ENABLED = "pref_ad_custom_wallpaper_2_enabled";
    /**
     * Same JSON format as PREF_AD_CUSTOM_WALLPAPER1_CONFIG.
     */
    private static final String PREF_AD_CUSTOM_WALLPAPER2_CONFIG = "pref_ad_custom_wallpaper2_config";

    private static final String PREF_AD_CUSTOM_FEED_ENABLED = "pref_ad_custom_feed_enabled";
    /**
     * Same JSON format as the wallpaper config keys, used for the feed advert.
     */
    private static final String PREF_AD_CUSTOM_FEED_CONFIG = "pref_ad_custom_feed_config";

    /**
     * String variant; while it is absent, the getter returns the text "Remote Config".
     */
    private static final String PREF_AB_FULLSCREEN_PREVIEW = "pref_ab_fullscreen_preview";

    private static final String PREF_CAROUSEL = "pref_carousel";
    private static final String PREF_OUTSTREAM = "pref_outstream";

    private static final String PROMO_DISPLAYED = "promo_displayed";
    private static final String PROMO_DISPLAYED_AGAIN = "promo_displayed_again";
    @Deprecated
    private static final String PROMO_HANDLED = "promo_handled";
    /**
     * Long: -1 while absent, set to the given time by the first setPromoHandled call and to 0 by
     * every later call.
     */
    private static final String PROMO_HANDLED_2 = "promo_handled_2";

    private static final String ANNIVERSARY_LOGO = "force_anniversary_logo";

    /**
     * Counter that incPromoNotificationShownCount raises by one.
     */
    private static final String PROMO_NOTIFICATION_SHOWN_COUNT = "promo_notification_shown_count";
    /**
     * Running total that incPromoNotificationVisibleFor increases by its argument.
     */
    private static final String PROMO_NOTIFICATION_VISIBLE_FOR = "promo_notification_visible_for";

    private static final String IS_MIGRATION_TO_NHP_DONE = "isMigrationToNHPDone";

    /**
     * Float with default 2f. The setter also stores a float, so getFloat matches the saved type.
     */
    private static final String NEW_ARTICLES_PIN_COEFFICIENT = "new_articles_pin_coeff";
    /**
     * Long period with default 900 in getNewArticlesPinTimeToCheck.
     */
    private static final String NEW_ARTICLES_PIN_TIME_TO_CHECK = "new_articles_check_period";
    /**
     * Long period with default 3600 in getTimeOnBackgroundToReload.
     */
    private static final String NEW_ARTICLES_PIN_TIME_TO_RELOAD = "new_articles_reload_period";
    private static final String LAST_RECEIVED_PUSH = "last_received_push";
    /**
     * Int holding the constant that setFirstInstalledOrUpdated writes. A value of 0 when absent
     * tells setFirstInstalledTime that this is a fresh install.
     */
    private static final String IS_FIRST_INSTALLED_OR_UPDATED = "is_first_installed_or_updated";

    /**
     * Pipe-separated ints such as "12|34", parsed back into a set by
     * getDeprecatedChromiumVersions.
     */
    private static final String DEPRECATED_CHROMIUM_VERSIONS = "deprecatedChromiumVersions";
    /**
     * Same pipe-separated int format as DEPRECATED_CHROMIUM_VERSIONS.
     */
    private static final String DISABLED_HHP_VERSIONS = "disabledHhpVersions";

    /**
     * Prefix; the full key is this prefix followed by TranslatorLanguage.code.
     */
    private static final String TRANSLATE_LANGUAGE_ACTIVE = "translate_language_active_";

    private static final String DESKTOP_VERSION_ENABLED = "desktopVersionEnabled";
    private static final String USER_AGENT = "userAgentString";
    /**
     * Stores a UserAgentType name. The default is SBROWSER_DEFAULT's name.
     */
    private static final String USER_AGENT_TYPE = "userAgentTypeString";

    private static final String BLOGY_ARENA_ENABLED = "blogyArenaEnabled";

    /**
     * Int; the default is the id of SearchChangeUtils.SearchProvider.SEZNAM.
     */
    private static final String SEARCH_PROVIDER_ID = "search_provider_id";
    private static final String SEARCH_CHANGE_ENABLED = "search_change_enabled";
    private static final String SEARCH_CHANGE_MASTER_ENABLED = "search_change_master_enabled";

    private static final String TRANSLATE_ON_CLICK = "translate_on_click";

    private static final String DEBUG_SCREEN_ENABLED = "debug_screen_enabled";

    private static final String IS_FIRST_RUN_FOR_V_5_2_0 = "is_first_run_forV5_2_0";

    /**
     * Public base key. Per-panel keys add "&" and the panel id, for example
     * "synchro_favorites_last_fullsync&3".
     */
    public static final String SYNCHRO_FAVORITES_LAST_FULLSYNC = "synchro_favorites_last_fullsync";
    /**
     * Public base key, extended per panel in the same "&" + panelId way as
     * SYNCHRO_FAVORITES_LAST_FULLSYNC.
     */
    public static final String SYNCHRO_FAVORITES_LAST_REVISION = "synchroFavoritesRevision";

    /**
     * Boolean with default true; the setter takes any value.
     */
    private static final String IS_FIRST_RUN_FOR_PASSWORD_MIGRATION = "isFirstRunForPasswordMigration";
    /**
     * Migration flags at 263 to 266 read false by default, and their setters only ever store true.
     */
    private static final String IS_MIGRATION_TO_O_AUTH_DONE = "isMigrationToOAuthDone";
    private static final String IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE = "isMigrationToNewAccountStoreDone";
    private static final String IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE_EMAIL = "isMigrationToNewAccountStoreDoneEmail";
    private static final String IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE_2FA = "isMigrationToNewAccountStoreDone2fa";

    private static final String ENABLE_BREAKING_NEWS_QA_PUSH_NOTIFICATION = "isQABreakingNewsPushNotificationEnabled";

    /**
     * A SharedPreferences key may be any string, so a key with spaces works like any other.
     */
    private static final String EXPERIMENTAL_MODULAR_KEYCHAIN = "experimentalni modularni klicenka";

    private static final String IS_WRONG_PANEL_NUMBERS_CORRECTED = "isWrongPanelNumbersCorrected";

    /**
     * Prefix; each retention flag key is this prefix + "_" + a time value.
     */
    private static final String STARTUP_RETENTION_SENT = "startup_retention_sent";
    private static final String IS_FIRST_RUN_FOR_ONBOARDING = "isFirstRunForOnboarding";
    private static final String IS_FIRST_RUN_FOR_DEFAULT_BROWSER_DIALOG = "isFirstRunForDefaultBrowserDialog";
    private static final String WEBSWIPE_DETECTION_ENABLED = "webSwipeDetectionEnabled";

    /**
     * Default returned by getConfigUrl until setConfigUrl stores another URL.
     */
    private static final String ALL_OF_ME_API_URL = "https://config.example/software/conf/";

    /**
     * Millisecond time written only on the first setCmpTime call. isCmpTimePassed measures one day
     * from it.
     */
    private static final String CMP_TIME = "cmp_time";
    private static final String CMP_URL = "cmp_url";
    /**
     * Boolean with default true until setCmpFirstRun changes it.
     */
    private static final String CMP_FIRST_RUN = "cmp_first_run";
    private static final String CMP_READY = "cmp_ready";
    /**
     * Prefix; the full key ends with the SharedAccount user's id.
     */
    private static final String SHARED_ACCOUNT_SKIPPED = "shared_account_skipped_";
    /**
     * Cached string. saveUserTcString(null) removes it, and the getter then returns "".
     */
    private static final String CMP_TCSTRING_CACHE = "cmp_tc_string_cache";

    private static final String KRASTY_STATIC_DEFAULT_URL = "krasty_static_default_url";
    private static final String KRASTY_STATIC_CUSTOM_URL_ENABLED = "krasty_static_custom_url_enabled";
    private static final String KRASTY_API_CUSTOM_URL = "krasty_api_custom_url";
    private static final String KRASTY_API_CUSTOM_URL_ENABLED = "krasty_api_custom_url_enabled";
    /**
     * Prefix; the full key ends with the promo type passed to wasKrastyPromoResolved.
     */
    private static final String KRASTY_PROMO_RESOLVED = "krasty_promo_resolved_";

    /**
     * Sync flag defaults differ: e-mail notifications, history, autofill and handoff read true,
     * while favorites and passwords read false.
     */
    private static final String SYNCHRO_EMAIL_NOTIF = "isSynchroEmailNotifEnabled";
    private static final String SYNCHRO_FAVORITES_SP = "isSynchroFavoritesEnabled";
    private static final String SYNCHRO_HISTORY_SP = "isSynchroHistoryEnabled";
    private static final String SYNCHRO_AUTOFILL_SP = "isSynchroAutofillEnabled";
    private static final String SYNCHRO_HANDOFF_SP = "isSynchroHandoffEnabled";
    private static final String SYNCHRO_PASSWORDS_SP = "isSynchroPasswordsEnabled";
    /**
     * Read only through the private getter, which is reached from the static
     * getSynchroPasswordsRusHash(Context).
     */
    private static final String SYNCHRO_PASSWORDS_RUS_HASH_KEY = "SynchroPasswordsRusHash";
    private static final String IS_GCM_REGISTERED_ON_SERVER = "isGCMRegisteredOnServer";

    /**
     * Stores an AppModule name; currentAppComponent returns HP's name while it is absent.
     */
    private static final String CURRENT_APP_COMPONENT = "currentAppComponent";

    /**
     * Latitude, longitude and accuracy (305 to 307) are stored as decimal strings, and the
     * timestamp (308) as a long.
     */
    private static final String LAST_KNOWN_LOCATION_LAT = "homepage_location_lat";
    private static final String LAST_KNOWN_LOCATION_LON = "homepage_location_lon";
    private static final String LAST_KNOWN_LOCATION_ACC = "homepage_location_acc";
    private static final String LAST_KNOWN_LOCATION_TST = "homepage_location_tst";

    private static final String WEBVIEW_DEBUG_ENABLED = "webview_debug_enabled";

    private static final String IS_SRANK_ENABLED = "srankEnabled";

    /**
     * Pipe-separated, lower-cased entries written by setSpeedDialExclude.
     */
    private static final String SPEED_DIAL_EXCLUDED = "speedDialExclude";

    /**
     * Stored as "x;y", for example "120;340"; an empty string means no position.
     */
    private static final String FLOATING_SEZNAM_POS = "floatingSeznamPos";

    private static final String FLOATING_SEZNAM_ENABLED = "floatingSeznamEnabled";

    /**
     * Sentinel default meaning "not set"; for example, getEmailUserId returns -1 when no id is
     * stored.
     */
    private static final int VALUE_NOT_SET_INT = -1;
    /**
     * Long form of the sentinel, used for panel id, referrer check, relogin time, square ad id and
     * PROMO_HANDLED_2.
     */
    private static final long VALUE_NOT_SET_LONG = -1L;

    /**
     * Count of stored default items; the items themselves sit under RV_DEFAULT_ITEM followed by an
     * index.
     */
    private static final String RV_DEFAULT_NUMBER = "rv_default_number";
    /**
     * Prefix; item i is stored under this prefix + i, for example "rv_default_item_0".
     */
    private static final String RV_DEFAULT_ITEM = "rv_default_item_";


    private static final String FORCED_SBR_ICON = "forced_sbr_icon";
    /**
     * Set once by getInstance and never reset anywhere in this class.
     */
    private static PersistentConfig INSTANCE;
    /**
     * Initialised when the class loads, so findApplyMethod runs only once. If it is null, every
     * write through apply uses commit.
     */
    private static final Method sApplyMethod = findApplyMethod();
    /**
     * The one preferences file that every accessor reads and writes.
     */
    private final SharedPreferences mSettings;

    /**
     * Konstruktor objektu, načte konfiguraci
     *
     * @param context kontext nastavení
     */
    private PersistentConfig(Context context) {
        // MODE_PRIVATE keeps the file private to this app; getInstance passes the application
        // context here.
        mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Zapíše změny editoru. Používá {@link SharedPreferences.Editor#apply()} nalezenou reflexí,
     * pokud je dostupná a volání projde, jinak přechází na {@link SharedPreferences.Editor#commit()}
     *
     * @param editor {@link PersistentConfig} editor k zápisu
     * @see #findApplyMethod()
     */
    private static void apply(SharedPreferences.Editor editor) {
        // sApplyMethod is null only when the lookup failed at class load; in that case every write
        // goes through commit below.
        if (sApplyMethod != null) {
            try {
                // Editor.apply() updates the in-memory values at once and writes them to disk in
                // the background.
                sApplyMethod.invoke(editor);
                return;
            } catch (Exception e) {
                // A failing reflective call is logged, and execution falls through to commit, so
                // the edit is still written.
                Analytics.logNonFatalException(e);
            }
        }
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    private String createAccountKeySuffix(@NonNull String username) {
        // The hash, not the username, goes into the key: "a".hashCode() is 97, which gives "_97".
        // A negative hash keeps its sign, as in "_-5".
        return "_" + username.hashCode();
    }

    /**
     * Kontroluje, zda konfigurace obsahuje zadaný klíč
     *
     * @param key Klíč
     * @return true - ukládačka obsahuje položku
     */
    private boolean exists(String key) {
        // Checks presence only, whatever the stored type; getSocialNotificationsEnabled uses it to
        // tell unset apart from false.
        return mSettings.contains(key);
    }

    /**
     * Statická metoda, která reflexí najde metodu "apply" v {@link SharedPreferences.Editor}
     *
     * @return metoda {@link SharedPreferences.Editor#apply()} nebo null, pokud ji nelze najít
     * @see #apply(SharedPreferences.Editor)
     */
    private static Method findApplyMethod() {
        try {
            // getMethod finds public methods, including ones declared on superinterfaces.
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        // Reached only when the lookup threw; the exception was logged above.
        return null;
    }

    /**
     * Načíst {@link AdvertConfig} config z persistentního storagu
     */
    @Nullable
    private AdvertConfig getCustomAdvertConfig(String key) {
        try {
            // The empty default covers both an absent key and a stored empty string; either gives
            // null.
            String tmp = load("", key);
            if (tmp.isEmpty())
                return null;

            JSONObject obj = new JSONObject(tmp);
            // optString returns "" when "preset" is missing, and the ternary below turns that into
            // a null preset.
            String presetStr = obj.optString("preset");
            // valueOf throws IllegalArgumentException for a name that is not an AdvertTestPreset
            // constant; this method does not catch it.
            return AdvertConfig.Companion.fromJsonObjectPayload(obj, presetStr.isEmpty() ? null : AdvertTestPreset.valueOf(presetStr));
        } catch (JSONException un) {
            // Stored text that is not valid JSON comes out as an unchecked RuntimeException.
            throw new RuntimeException(un);
        }
    }

    /**
     * Singleton pro načtení implementace této třídy
     *
     * @param context Kontext nastavení
     * @return Implementace této třídy
     */
    public static PersistentConfig getInstance(Context context) {
        // Created on the first call only. Later calls ignore their context argument and return the
        // same object.
        if (INSTANCE == null) {
            // Pokud je předán aplikační kontext, nehrozí leak
            INSTANCE = new PersistentConfig(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private String getSynchroPasswordsRusHash() {
        // "" while no hash is stored.
        return load("", SYNCHRO_PASSWORDS_RUS_HASH_KEY);
    }

    public boolean isSynchroEmailNotifEnabled() {
        // Defaults to true; getLocalNotificationPreferance uses its negation when it builds a
        // default state.
        return load(true, SYNCHRO_EMAIL_NOTIF);
    }

    /**
     * Obecná metoda pro načtení staticky typovaného objektu z konfiguračního souboru
     *
     * @param defaultVal Default hodnota objektu
     * @param key          klíč
     * @param <T>          Data třída objektu
     * @return načtená hodnota objektu
     */
    @SuppressWarnings("unchecked")
    private <T> T load(T defaultVal, String key) {
        // The default's runtime type chooses the getter, so a null default cannot be accepted.
        if (defaultVal == null) {
            throw new IllegalArgumentException("No object passed");
        } else if (key != null && key.length() != 0) {
            // getString, getInt and the other getters throw ClassCastException when the stored
            // value has a different type. So load(0, key) on a key saved as long fails: defaults
            // must match the saved type (0 versus 0L). getPartnerId relies on this.
            if (defaultVal instanceof String) {
                return (T) mSettings.getString(key, (String) defaultVal);
            } else if (defaultVal instanceof Integer) {
                return (T) Integer.valueOf(mSettings.getInt(key, (Integer) defaultVal));
            } else if (defaultVal instanceof Long) {
                return (T) Long.valueOf(mSettings.getLong(key, (Long) defaultVal));
            } else if (defaultVal instanceof Boolean) {
                return (T) Boolean.valueOf(mSettings.getBoolean(key, (Boolean) defaultVal));
            } else if (defaultVal instanceof Float) {
                return (T) Float.valueOf(mSettings.getFloat(key, (Float) defaultVal));
            } else {
                // Any other type, such as Double or a Set, is rejected.
                throw new IllegalArgumentException("only String, Integer, Long, Boolean and Float objects are accepted");
            }
        } else {
            throw new IllegalArgumentException("No key passed");
        }
    }

    /**
     * Metoda pro uložní globální proměnné
     *
     * @param key klíč
     * @param obj obsah proměnné
     */
    private void save(String key, Object obj) {
        // Each call opens a new editor, so each save is a separate write. Methods that save
        // several keys, such as setDefaultRVItems, produce several writes.
        SharedPreferences.Editor editor = mSettings.edit();

        // A null obj matches none of the branches and ends in the exception below. That is why
        // setFCMToken, setGCMToken and setReadLaterId map null to "", and saveUserTcString removes
        // the key instead.
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else {
            throw new IllegalArgumentException("only String, Integer, Long, Boolean and Float objects are accepted");
        }
        // All writes go through the reflective apply helper, not straight to the editor.
        apply(editor);
    }

    /**
     * Uloží nastavení advert configu do persistentního úložiště.
     *
     * @param config Konfigurace config.
     * @param prefKey Klíč, pod kterým se uloží v persistentním úložišti.
     */
    private void setCustomAdvertConfig(@NonNull AdvertConfig config, String prefKey) {
        try {
            // The payload is turned into a string and parsed again as a JSONObject, so that
            // "preset" can be added before saving.
            String pls = config.toSznJsonObjectPayload().get().toString();
            JSONObject obj = new JSONObject(pls);
            if (config.getPreset() != null) {
                // Stores the enum name, which getCustomAdvertConfig turns back into a constant
                // with valueOf.
                obj.put("preset", config.getPreset().name());
            }

            // The key is the same one the matching getter passes to getCustomAdvertConfig.
            save(prefKey, obj.toString());
        } catch (JSONException un) {
            throw new RuntimeException(un);
        }
    }

    /**
     * Zvýší počet widgetů daného typu o 1.
     *
     * @param type Typ widgetu
     */
    public void addWidgetsCount(String type) {
        // A null type is ignored; otherwise the key would become "widget_null".
        if (type == null) {
            return;
        }
        // An absent key counts as 0. For example, a stored 2 for "search" becomes 3 under
        // "widget_search".
        int count = getWidgetsCount(type) + 1;
        save(WIDGET + type, count);
    }

    /**
     * Jestli může být přehrána animace tutoriálu
     *
     * @return anonymousModeTutorialState
     */
    public boolean canShowAnonymousModeTutorial() {
        // Returns true until a value is saved.
        return load(true, ANONYMOUS_MODE_TUTORIAL_STATUS);
    }

    /**
     * Zjistí, zda je uživatel tester. Pokud ještě není rozhodnuto, rozhodne náhodně (s pravděpodobností 5 %)
     * a výsledek uloží.
     *
     * @param listener Listener, kterému se předá nově rozhodnutý výsledek
     * @return User je tester?
     */
    public boolean checkUserTester(UserTesterListener listener) {
        // Reads -1 when no decision has been stored yet, which sends control to the default
        // branch.
        Integer isTyster = load(VALUE_NOT_SET_INT, USER_TESTER_STATUS);
        boolean tester = false;

        switch (isTyster) {
            case TESTER_FALSE:
                tester = false;
                break;
            case TESTER_TRUE:
                tester = true;
                break;
            default:
                // Math.random() is uniform in [0, 1), so a value below 0.05 comes up about once in
                // twenty first runs.
                tester = Math.random() < 0.05 ? true : false;
                // The decision is saved before the listener is called, so a listener that calls
                // isUserTester already sees the new value.
                save(USER_TESTER_STATUS, tester ? TESTER_TRUE : TESTER_FALSE);
                // The listener fires only on this first decision. Later calls land in the first
                // two cases and return silently.
                if (listener != null) {
                    listener.onIsUserTesterDecided(tester);
                }
                break;
        }
        return tester;
    }

    /**
     * Smaže prvek z konfiguračního souboru
     *
     * @param key Klíč
     */
    public void clear(String key) {
        // Uses Editor.apply() directly rather than the reflective helper, and removes just the one
        // key.
        mSettings.edit().remove(key).apply();
    }

    /**
     * Smaže veškerý konfigurační soubor
     */
    public void clearAll() {
        // Removes every key in this file, including IS_FIRST_INSTALLED_OR_UPDATED, so afterwards
        // setFirstInstalledTime treats the state as a fresh install.
        mSettings.edit().clear().apply();
    }

    public String currentAppComponent() {
        // Returns HP's name until setCurrentAppComponent stores another module name.
        return load(AppModule.HP.name(), CURRENT_APP_COMPONENT);
    }

    public void forceSbrIcon(boolean shouldForce) {
        // isForcedSbrIcon reads this key back with default false.
        save(FORCED_SBR_ICON, shouldForce);
    }

    public boolean forceShowPaidContentIcon() {
        // Read directly with default false; written by forceShowPaidContentIcon(boolean).
        return mSettings.getBoolean(FORCE_SHOW_PAID_CONTENT_ICON, false);
    }

    /**
     * Smaže položku v rámci Laboratoře her
     *
     * @param key Klíč
     */
    public void gamesStorageDelete(String key) {
        // "Delete" stores "" rather than removing the key, so the key still shows up in
        // getAllKeys. gamesStorageGet returns "" either way.
        save(key, "");
    }

    /**
     * Načte položku v rámci Laboratoře her
     *
     * @param key Klíč
     * @return Hodnota objektu
     */
    public String gamesStorageGet(String key) {
        // Keys chosen by the caller share one namespace with every other key in this file.
        return load("", key);
    }

    /**
     * Uloží položku v rámci Laboratoře her
     *
     * @param key   Klíč
     * @param value Hodnota objektu
     */
    public void gamesStorageSet(String key, String value) {
        // A null value would make save throw IllegalArgumentException.
        save(key, value);
    }

    public List<String> getAllKeys(String prefix) {
        // getAll returns every stored entry, whatever its type.
        Map<String, ?> storageDump = mSettings.getAll();
        List<String> list = new ArrayList<>();

        if (!storageDump.isEmpty()) {
            for (Map.Entry<String, ?> pair : storageDump.entrySet()) {
                // A null prefix returns every key. An empty prefix does the same, because every
                // string startsWith("").
                if (prefix == null) {
                    list.add(pair.getKey());
                } else if (pair.getKey().startsWith(prefix)) {
                    list.add(pair.getKey());
                }
            }
        }

        // The order follows the map's iteration and is not sorted.
        return list;
    }

    /**
     * Vrátí celkový počet widgetů.
     *
     * @return Celkový počet Search a Email widgetů.
     */
    public int getAllWidgetsCount() {
        // Only the "search" and "email" counters are added up; other type strings passed to
        // addWidgetsCount are not included.
        int cnt = getWidgetsCount("search");
        cnt += getWidgetsCount("email");
        return cnt;
    }

    /**
     * Vrátí typy přidaných widgetů oddělené čárkami.
     *
     * @return Typy přidaných widgetů
     */
    public String getAllWidgetsList() {
        StringBuilder stats = new StringBuilder();
        if (getWidgetsCount("search") > 0) {
            // Each present type adds a trailing comma: both types give "search,email,", and none
            // gives "".
            stats.append("search,");
        }
        if (getWidgetsCount("email") > 0) {
            stats.append("email,");
        }
        return stats.toString();
    }

    public long getBannerCloseDuration() {
        // The default is 90 days, that is 7,776,000,000 ms.
        return load(TimeUnit.DAYS.toMillis(90), BANNER_CLOSE_DURATION);
    }

    /**
     * Uloží nastavení času po kterou banner nebude zobrazen.
     *
     * @param value Čas v milisekundách
     */
    public void setBannerCloseDuration(long value) {
        save(BANNER_CLOSE_DURATION, value);
    }

    /**
     * Čas kdy bylo kliknuto na křížek u bannerů mapy atd.
     */
    public long getBannerMapyClosedTimestamp() {
        // 0 until the close button has been recorded.
        return load(0L, BANNER_MAPY_CLOSED_TIMESTAMP);
    }

    /**
     * Nastaví kdy bylo kliknuto na křížek u bannerů mapy atd.
     * @param bannerMapyClosedTimestamp timestamp
     */
    public void setBannerMapyClosedTimestamp(long bannerMapyClosedTimestamp) {
        save(BANNER_MAPY_CLOSED_TIMESTAMP, bannerMapyClosedTimestamp);
    }

    public long getBreakingNewsRegistrationTime() {
        return load(0L, PUSH_SERVER_BREAKING_NEWS_REGISTRATION_TIME);
    }

    public int getCampaignId() {
        // -1 until a campaign id is stored.
        return load(VALUE_NOT_SET_INT, CAMPAIGN_ID);
    }

    /**
     * @return Čas platnosti campaignId.
     */
    public long getCampaignIdTimestamp() {
        return load(0L, CAMPAIGN_ID_TIMESTAMP);
    }

    /**
     * @return when the install referrer was first checked, -1 before the first check.
     */
    public long getReferrerLastCheckTimestamp() {
        return load(VALUE_NOT_SET_LONG, REFERRER_LAST_CHECK_TIMESTAMP);
    }

    public void setReferrerLastCheckTimestamp(long timestamp) {
        save(REFERRER_LAST_CHECK_TIMESTAMP, timestamp);
    }

    /**
     * @return when the install referrer was last resolved, 0 if never.
     */
    public long getReferrerResolvedTimestamp() {
        return load(0L, REFERRER_RESOLVED_TIMESTAMP);
    }

    public void setReferrerResolvedTimestamp(long timestamp) {
        save(REFERRER_RESOLVED_TIMESTAMP, timestamp);
    }

    /**
     * Čas poslední aktualizace kategorizeru.
     *
     * @return Čas v milisekundách.
     */
    public long getCategorizatorLastUpdateTimestampInMillis() {
        // 0 until setCategorizatorLastUpdateTimestampInMillis runs.
        return load(0L, CATEGORIZATOR_LAST_UPDATED_TIMESTAMP_MILLIS_KEY);
    }

    public String getCmpUrl() {
        return load("", CMP_URL);
    }

    /**
     * Metoda načte url z preferenci
     *
     * @return Načtená nastavení
     */
    public String getConfigUrl() {
        // Falls back to the built-in ALL_OF_ME_API_URL.
        return load(ALL_OF_ME_API_URL, CONFIG_URL);
    }

    @Override
    public long getCurrentPanelId() {
        // Literal key "actTabId", shared with setCurrentPanelId; -1 while no panel has been
        // stored.
        return load(VALUE_NOT_SET_LONG, "actTabId");
    }

    @Nullable
    public AdvertConfig getCustomAdvertFeed() {
        // Null when no feed config is stored; otherwise parsed by getCustomAdvertConfig.
        return getCustomAdvertConfig(PREF_AD_CUSTOM_FEED_CONFIG);
    }

    @Nullable
    public AdvertConfig getCustomAdvertWallpaper1() {
        return getCustomAdvertConfig(PREF_AD_CUSTOM_WALLPAPER1_CONFIG);
    }

    @Nullable
    public AdvertConfig getCustomAdvertWallpaper2() {
        return getCustomAdvertConfig(PREF_AD_CUSTOM_WALLPAPER2_CONFIG);
    }

    public Long getCustomSquareAdId() {
        // Returned boxed; -1 while unset.
        return load(VALUE_NOT_SET_LONG, PREF_AD_CUSTOM_SQUARE);
    }

    public List<String> getDefaultRVItems() {
        // The count is stored separately by setDefaultRVItems and sets how many index keys are
        // read.
        int length = load(0, RV_DEFAULT_NUMBER);
        List<String> list = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            // A count of 2 reads "rv_default_item_0" and "rv_default_item_1". A missing item comes
            // back as "".
            list.add(load("", RV_DEFAULT_ITEM + i));
        }

        return list;
    }

    /**
     * Verze chromia ga kterych byli uzivatele vyzvani k updatu.
     *
     * @return Seznam verzi chromia.
     */
    public Set<Integer> getDeprecatedChromiumVersions() {
        String arr = load("", DEPRECATED_CHROMIUM_VERSIONS);
        // split takes a regex, so the pipe must be escaped: "12|34" gives the parts "12" and "34".
        String[] parts = arr.split("\\|");

        HashSet<Integer> deprecatedVersions = new HashSet<>();
        for (String part : parts) {
            // An empty stored string splits into one "" part, which is skipped, giving an empty
            // set. A non-numeric part makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(part))
                deprecatedVersions.add(Integer.parseInt(part));
        }

        return deprecatedVersions;
    }

    public Set<Integer> getDisabledHhpVersion() {
        // Same format and parsing as getDeprecatedChromiumVersions, read from
        // DISABLED_HHP_VERSIONS.
        String arr = load("", DISABLED_HHP_VERSIONS);
        String[] parts = arr.split("\\|");

        HashSet<Integer> deprecatedVersions = new HashSet<>();
        for (String part : parts) {
            // Empty parts are skipped, so an absent key gives an empty set.
            if (!TextUtils.isEmpty(part))
                deprecatedVersions.add(Integer.parseInt(part));
        }

        return deprecatedVersions;
    }

    public String getETag(String url) {
        // The URL string itself is the key, so ETags share the namespace with every other key.
        return load("", url);
    }

    /**
     * Vraci hash EmailID (ktery pouzivame k hledani potvrzovacich mailu na
     * adrese allofme)
     *
     * @return Vraci hash EmailID (ktery pouzivame k hledani potvrzovacich
     * mailu na adrese allofme)
     */
    public String getEmailHashId() {
        // "" while no hash is stored.
        return load("", EMAIL_HASH_ID);
    }

    /**
     * Vrati EMailID uzivatele prihlaseneho k allofme(!) nebo vraci -1, pokud neni uzivatel
     * prihlasen.
     *
     * @return Vrati EMailID uzivatele prihlaseneho k allofme(!) nebo vraci -1, pokud neni uzivatel
     * prihlasen.
     */
    public int getEmailUserId() {
        // -1 while no id is stored.
        return load(VALUE_NOT_SET_INT, EMAIL_USER_ID);
    }

    /**
     * Vrátí povolené bannery uložené jako řetězec oddělený znakem |.
     *
     * @return Klíče povolených bannerů
     */
    public Set<String> getEnabledBanners() {
        // Empty parts are not filtered out: with nothing stored the result is {""}, and "a|b"
        // gives {a, b}.
        String[] arr = load("", "enabledBanners").split("\\|");

        HashSet<String> deprecatedVersions = new HashSet<>();
        Collections.addAll(deprecatedVersions, arr);

        return deprecatedVersions;
    }

    public String getFCMToken() {
        String token = load("", FCM_TOKEN_STRING);

        // Mirrors setFCMToken, which stores "" for null; both give null here.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        return token;
    }

    /**
     * Vrátí čas první instalace aplikace.
     *
     * @param context Kontext apliakce.
     * @return Čas první instalace v milisekundách.
     */
    public long getFirstInstalledTime(Context context) {
        // The default from Utils is computed on every call, even when a stored time exists.
        return load(Utils.getFirstInstallTime(context), FIRST_INSTALL_TIME);
    }

    public boolean isFloatingSeznamEnabled() {
        // Default false.
        return load(false, FLOATING_SEZNAM_ENABLED);
    }

    /**
     * Vráti pozici plovoucího loga.
     *
     * @return X,Y pozice loga
     */
    public Point getFloatingSeznamPos() {
        // The text comes from setFloatingSeznamPos in "x;y" form.
        String pos = load("", FLOATING_SEZNAM_POS);
        if (pos.isEmpty()) {
            return null;
        }

        try {
            // "120;340" splits into "120" and "340", which gives Point(120, 340).
            String[] parts = pos.split(";");
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            return new Point(x, y);
        } catch (Exception e) {
            // no-op
        }
        // Malformed text, such as text with no ';' or a non-numeric part, throws inside the try.
        // The exception is swallowed and the result is null, the same as an empty value.
        return null;
    }

    /**
     * Metoda vraci velikost textu
     *
     * @return Text size
     */
    public int getFontSizeType() {
        // The default is BrowserSettings.FONT_SIZE_DEFAULT.
        return load(BrowserSettings.FONT_SIZE_DEFAULT, "fontSizeType");
    }

    public String getGooglePlayDetailUrl() {
        // The default is a format string with one %s placeholder, to be filled in by the caller.
        return load("https://play.google.com/store/apps/details?id=%s", GOOGLE_PLAY_DETAIL_URL);
    }

    public String getGooglePlayRatingRegex() {
        // Group 1 of the default pattern captures the digits and dots of the rating.
        return load("Rated ([0-9\\.]+) stars", GOOGLE_PLAY_RATING_REGEX_KEY);
    }

    public long getHandoffDeviceExpiration() {
        // The default is 30 days, that is 2,592,000,000 ms.
        return load(TimeUnit.DAYS.toMillis(30), HANDOFF_DEVICE_EXPIRATION);
    }

    public long getHandoffPanelCleanExpiration() {
        // The default is 20 hours, that is 72,000,000 ms, as for the tab expiry and history
        // timeout below.
        return load(TimeUnit.HOURS.toMillis(20), HANDOFF_PANEL_CLEAN_EXPIRATION);
    }

    public long getHandoffTabExpiration() {
        return load(TimeUnit.HOURS.toMillis(20), HANDOFF_TAB_EXPIRATION);
    }

    public long getHistorySampleModeTimout() {
        return load(TimeUnit.HOURS.toMillis(20), HISTORY_SAMPLE_MODE_TIMOUT);
    }

    public String getKrastyApiCustomUrl() {
        // Returns the built-in default until setKrastyApiCustomUrl stores another value.
        return this.load("https://assistant.example/api/v2", KRASTY_API_CUSTOM_URL);
    }

    public String getKrastyDefaultBaseUrl() {
        // Returns the built-in default until setKrastyDefaultBaseUrl stores another value.
        return this.load("https://assistant.example/plugins/firmy-v3/index.html?mobile=1", KRASTY_STATIC_DEFAULT_URL);
    }

    /**
     * Vraci kod zvoleneho jazyka jako String nebo "system", pokud neni vybran explicitne
     *
     * @return kód jazyka nebo "system"
     */
    public String getLanguageSettings() {
        // "system" while no language has been chosen explicitly.
        return load("system", PREF_LANGUAGE);
    }

    /**
     * Timestamp last sucesfullnych configu z ALLOFME
     *
     * @return timestamp
     */
    public long getLastConfigTimestamp() {
        // 0 until the first successful config is recorded.
        return load(0L, LAST_CONFIG_TIMESTAMP);
    }

    /**
     * Posledni znama poloha uzivatele predana ve widgetu. (cache)
     *
     * @return Pozice uživatele
     */
    public Location getLastKnownLocation() {
        // The provider name is empty. A Location object is always returned, even when nothing is
        // stored.
        Location location = new Location("");
        // Values are stored as decimal strings. An absent key reads as "0", so with nothing stored
        // the result is latitude 0.0, longitude 0.0 and accuracy 0.
        double lat = Double.parseDouble(load("0", LAST_KNOWN_LOCATION_LAT));
        double lon = Double.parseDouble(load("0", LAST_KNOWN_LOCATION_LON));
        float acc = Float.parseFloat(load("0", LAST_KNOWN_LOCATION_ACC));
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(acc);
        return location;
    }

    /**
     * Vraci cas posledni znamy polohy uzivatele predanou ve widgetu. (cache)
     *
     * @return vraci cas posledni znamy polohy uzivatele predanou ve widgetu. (cache)
     */
    public long getLastKnownLocationTimestamp() {
        // 0 while no location has been saved.
        return load(0L, LAST_KNOWN_LOCATION_TST);
    }

    public long getLastPushNotificationArrivalInUnixTimeStamp() {
        // 0 until the first push arrival is recorded.
        return load(0L, LAST_PUSH_NOTIFICATION_ARRIVAL_UNIX_TIME_STAMP);
    }

    public String getLastReceivedPush() {
        // "" while nothing has been stored.
        return load("", LAST_RECEIVED_PUSH);
    }

    public String getLastTimeOpened() {
        // Date text in yyyy-MM-dd form, or "" before setFirstInstalledTime has run.
        return load("", LAST_TIME_OPENED);
    }

    /**
     * Local stored notifications
     *
     * @return Local stored notifications
     */
    public NotificationPreferanceState getLocalNotificationPreferance() {
        // Holds Gson JSON written by setLocalNotificationPreferance.
        String json = load("", NOTIFICATION_PREFERANCE_STATE);

        if (TextUtils.isEmpty(json)) {
            // With no stored state, the default is built from the negated e-mail sync flag; since
            // that flag defaults to true, this usually calls createDefault(false).
            return NotificationPreferanceState.createDefault(!isSynchroEmailNotifEnabled());
        } else {
            // The stored JSON is parsed with the application's shared Gson instance.
            return Application.getGson().fromJson(json, NotificationPreferanceState.class);
        }
    }

    /**
     * Id uzivatele prihlaseneho do Allofme. Pokud neni nikdo prihlasen, tak je to -1.
     *
     * @return ID uzivatele prihlaseneho do Allofme.
     */
    @Deprecated
    public int getLoggedUserId() {
        // -1 while no id is stored.
        return load(VALUE_NOT_SET_INT, LOGGED_USER_ID);
    }

    public void clearLoggedUserId() {
        // Removes the key, so getLoggedUserId returns -1 again.
        remove(LOGGED_USER_ID);
    }

    public int getLowestSpeedNavVisitCount() {
        // Default 1.
        return load(1, SPEED_NAV_SCORE);
    }

    public float getNewArticlesPinCoefficient() {
        // The default must stay a float literal, because the setter saves a float.
        return load(2f, NEW_ARTICLES_PIN_COEFFICIENT);
    }

    public long getNewArticlesPinTimeToCheck() {
        // Default 900.
        return load(900L, NEW_ARTICLES_PIN_TIME_TO_CHECK);
    }

    public int getNhpLineHeight() {
        return load(24, NHP_LINE_HEIGHT);
    }

    public int getPanelCountWarningShown() {
        // The warning counter is stored as PanelVersionModel JSON rather than as a plain int.
        String json = load("", PANEL_VERSION_COUNT_WARNING);

        if (TextUtils.isEmpty(json)) {
            // An absent key means the warning has not been shown.
            return 0;
        } else {
            PanelVersionModel obj = Application.getGson().fromJson(json, PanelVersionModel.class);
            // Returns the parsed showCount whatever its versionCode; isPanelCountWarningShown also
            // checks the version.
            return obj.showCount;
        }
    }

    public int getPartnerId() {
        try {
            // getInt throws ClassCastException when the stored value is a String.
            return load(VALUE_NOT_SET_INT, PARTNER_ID);
        } catch (ClassCastException e) {
            // Hodnota mohla být uložena jako String
            try {
                // A stored String such as "123" gives 123. The value is not rewritten as an int,
                // so every read takes this path again.
                return Integer.parseInt(load("", PARTNER_ID));
            } catch (NumberFormatException e1) {
                // Text that does not parse is replaced by the int default, so the next read
                // succeeds on the first try.
                setPartnerId(SeznamSoftware.DEFAULT_PARTNER_ID);
                return SeznamSoftware.DEFAULT_PARTNER_ID;
            }
        }
    }

    /**
     * @return Čas platnosti partnerId.
     */
    public long getPartnerIdTimestamp() {
        // The default is the current time on every call, so a missing timestamp always looks just
        // set.
        return load(System.currentTimeMillis(), PARTNER_ID_TIMESTAMP);
    }

    public long getPornModePopupLastShown() {
        // 0 until setPornModePopupShown runs.
        return load(0L, PORN_MODE_POPUP_LAST_SHOWN);
    }

    public int getPornModePopupShownCount() {
        // Counter starting at 0, raised by setPornModePopupShown.
        return load(0, PORN_MODE_POPUP_SHOWN_COUNT);
    }

    public int getPromoNotificationShownCount() {
        // Counter starting at 0, raised by incPromoNotificationShownCount.
        return load(0, PROMO_NOTIFICATION_SHOWN_COUNT);
    }

    public long getPromoNotificationVisibleFor() {
        // Running total starting at 0.
        return load(0L, PROMO_NOTIFICATION_VISIBLE_FOR);
    }

    public long getPushserverRegistrationTime() {
        // Literal key, shared with setPushserverRegistrationTime.
        return load(0L, "pushserverRegistrationTime");
    }

    public int getRateSetting() {
        // Literal key "rateMinHist"; -1 while unset.
        return load(VALUE_NOT_SET_INT, "rateMinHist");
    }

    public String getRcNotificationPreferenceStateJson() {
        // "" while nothing is stored or after the key has been removed.
        return load("", RC_NOTIFICATION_PREFERANCE_STATE);
    }

    public String getReadLaterId() {
        String s = load("", READ_LATER_ID);
        if (s == null) {
            return "";
        }
        return s;
    }

    public long getReadLaterPromoLastShown() {
        // 0 until setReadLaterPromoShown runs.
        return load(0L, READ_LATER_LAST_SHOWN);
    }

    public int getReadLaterPromoShownCount() {
        // Counter starting at 0.
        return load(0, READ_LATER_SHOWN_COUNT);
    }

    public long getReloginLastShown(String username) {
        // An empty or null username gives -1, the same value as "not set".
        if (TextUtils.isEmpty(username)) {
            return -1L;
        }

        String suffix = createAccountKeySuffix(username);
        // For username "a" the key is "last_shown_new_pwd_dialog_97".
        return load(VALUE_NOT_SET_LONG, LAST_SHOWN_RELOGIN + suffix);
    }

    public long getRemoteConfigFetchInterval() {
        // Default 3_600; the unit is whatever the caller uses with this value.
        return load(3_600L, REMOTE_CONFIG_FETCH_INTERVAL);
    }

    public String getRemoteConfigNotificationCategoriesKey() {
        // Returns the built-in entry name until a different one is saved.
        return load("notification_categories_android", REMOTE_CONFIG_NOTIFICATIONS_CATEGORIES);
    }

    public long getReviewDialogLastShownTime() {
        // 0 until the review dialog time is recorded.
        return load(0L, REVIEW_DIALOG_LAST_SHOWN_TIME);
    }

    public String getSSID() {
        // "" while no SSID is stored.
        return load("", SSID_KEY);
    }

    public int getSearchProviderId() {
        // The default provider id applies until setSearchProviderId stores another.
        return load(SearchChangeUtils.SearchProvider.SEZNAM.id, SEARCH_PROVIDER_ID);
    }

    public Boolean getSocialNotificationsEnabled() {
        // An absent key gives null, so callers can tell unset apart from an explicit false.
        if (!exists(PREF_SOCIAL_NOTIFICATIONS_ENABLED)) {
            return null;
        }

        // The key exists at this point, so the default true is never used.
        return load(true, PREF_SOCIAL_NOTIFICATIONS_ENABLED);
    }

    public String[] getSpeedDialExclude() {
        String str = load("", SPEED_DIAL_EXCLUDED);
        // With nothing stored, this returns a one-element array [""]. Entries come back
        // lower-cased, as the setter stored them.
        return str.split("\\|");
    }

    public int getSwitchLocationClickCount() {
        // Counter with default 0.
        return load(0, SWITCH_LOCATION);
    }

    public int getSwitchNotificationsClickCount() {
        // Counter with default 0.
        return load(0, SWITCH_NOTIFICATIONS);
    }

    public long getSynchroFavoritesLastFullsync(Integer panelId) {
        String suffix;
        // A null panelId uses the bare base key. Otherwise "&" + id is appended: panel 3 gives
        // "synchro_favorites_last_fullsync&3".
        if (panelId == null) {
            suffix = SYNCHRO_FAVORITES_LAST_FULLSYNC;
        } else {
            suffix = SYNCHRO_FAVORITES_LAST_FULLSYNC + "&" + panelId;
        }
        return load(0L, suffix);
    }

    public long getSynchroFavoritesLastRun() {
        // Literal key, shared with setSynchroFavoritesLastRun.
        return load(0L, "synchroFavoritesLastRun");
    }

    public String getSynchroFavoritesRevision(Integer panelId) {
        String suffix;
        // Builds keys the same way as getSynchroFavoritesLastFullsync, from the revision base key.
        if (panelId == null) {
            suffix = SYNCHRO_FAVORITES_LAST_REVISION;
        } else {
            suffix = SYNCHRO_FAVORITES_LAST_REVISION + "&" + panelId;
        }
        return load("", suffix);
    }

    public long getTimeOnBackgroundToReload() {
        // Default 3600.
        return load(3600L, NEW_ARTICLES_PIN_TIME_TO_RELOAD);
    }

    public Integer getTimesOpened() {
        // Returned boxed; 0 before the first install sets it to 1.
        return load(0, TIMES_OPENED);
    }

    public int getUnreadEmailCount() {
        // 0 while no count is stored.
        return load(0, EMAIL_UNREAD_COUNT);
    }

    public UpdateData getUpdateData() {
        String serialized = load("", "updateData");

        // An absent or empty value gives null; anything else is passed to Utils.deserialize.
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }

        return Utils.deserialize(serialized);
    }

    /**
     * Čas uložení dat o updatu.
     *
     * @return Čas získání posledního updatu [ms]
     */
    public long getUpdateDataTime() {
        // 0 until setUpdateDataTime runs.
        return load(0L, "updateDataTime");
    }

    /**
     * Jestli byl odložen update dialog.
     *
     * @return Čas odložení updatu [ms]
     */
    public long getUpdatePostponeTime() {
        // 0 when the update has not been postponed.
        return load(0L, "updatePostponeTime");
    }

    @Override
    public UpdateScreenConfig getUpdateScreenConfig() {
        String json = load("", UPDATE_SCREEN_CONFIG);

        UpdateScreenConfig updateScreenConfig;

        // Without stored JSON, a freshly constructed UpdateScreenConfig is returned.
        if (TextUtils.isEmpty(json)) {
            updateScreenConfig = new UpdateScreenConfig();
        } else {
            // Parses the JSON written by setUpdateScreenConfig.
            updateScreenConfig = Application.getGson().fromJson(json, UpdateScreenConfig.class);
        }

        return updateScreenConfig;
    }

    /**
     * @return UA
     */
    public String getUserAgent() {
        // "unknown" while no user agent has been stored.
        return load("unknown", USER_AGENT);
    }

    public String getUserAgentType() {
        // The default is SBROWSER_DEFAULT's name.
        return load(UserAgentType.SBROWSER_DEFAULT.name(), USER_AGENT_TYPE);
    }

    /**
     * Posledni znama poloha uzivatele predana ve widgetu.
     *
     * @return Posledni znama poloha uzivatele predana ve widgetu.
     */
    public int getUserLastLocation() {
        // 0 while unset.
        return load(0, USER_LAST_LOCATION);
    }

    /**
     * True, pokud se uzivateli povedlo najit novou lokaci.
     *
     * @return True, pokud se uzivateli povedlo najit novou lokaci.
     */
    public boolean getUserLocationChange() {
        // false while unset.
        return load(false, USER_LOCATION_CHANGE);
    }

    /**
     * @return vraci uz ulozeny tczstring z CMP
     */
    public String getUserTcString() {
        // "" while nothing is cached.
        return load("", CMP_TCSTRING_CACHE);
    }

    /**
     * Čas v ms, kdy byl naposled aktualizován widget.
     *
     * @return Čas v ms, kdy byl naposled aktualizován widget.
     */
    public long getWidgetAnalyticsLastActiveTime(String key) {
        // The caller supplies the whole key, which must match the one used by
        // setWidgetAnalyticsLastActiveTime.
        return load(0L, key);
    }

    /**
     * Vrátí počet widgetů daného typu.
     *
     * @param type Typ widgetu
     * @return Počet widgetů daného typu
     */
    public int getWidgetsCount(String type) {
        // The key is "widget_" + type; an absent counter reads 0.
        return load(0, WIDGET + type);
    }

    public void incPromoNotificationShownCount() {
        // An absent counter reads as 0, so the first call stores 1.
        save(PROMO_NOTIFICATION_SHOWN_COUNT, getPromoNotificationShownCount() + 1);
    }

    public void incPromoNotificationVisibleFor(long plus) {
        // Adds to the running total: stored 1000 plus 500 gives 1500.
        save(PROMO_NOTIFICATION_VISIBLE_FOR, getPromoNotificationVisibleFor() + plus);
    }

    /**
     * Vynuluje čítač widgetů daného typu.
     *
     * @param type Typ widgetu
     */
    public void invalidateWidgetsCount(String type) {
        // Stores 0 rather than removing the key.
        save(WIDGET + type, 0);
    }

    public String isAbFullscreenPreviewForced() {
        // Returns the text "Remote Config" until a variant is stored through
        // setAbFullscreenPreviewForced.
        return load("Remote Config", PREF_AB_FULLSCREEN_PREVIEW);
    }

    public boolean isAnniversaryLogoForced() {
        return load(false, ANNIVERSARY_LOGO);
    }

    public boolean isBlogyArenaEnabled() {
        return load(false, BLOGY_ARENA_ENABLED);
    }

    public boolean isCarouselForced() {
        return load(false, PREF_CAROUSEL);
    }

    public boolean isCmpFirstRun() {
        // Default true until setCmpFirstRun stores a value.
        return load(true, CMP_FIRST_RUN);
    }

    /**
     * @return true, pokud je CMP připraveno
     */
    public boolean isCmpReady() {
        // Default false until setCmpReady(true).
        return load(false, CMP_READY);
    }

    /**
     * @return true, pokud od uloženého času CMP uplynul alespoň jeden den
     */
    public boolean isCmpTimePassed() {
        // Reads 0 when setCmpTime has never run.
        long time = load(0L, CMP_TIME);
        // With a stored time of 1,000, the result becomes true once the current time reaches
        // 86,401,000. With nothing stored, it is true from 86,400,000 on.
        return System.currentTimeMillis() >= (time + TimeUnit.DAYS.toMillis(1));
    }

    /**
     * @return true if the user chose not to sign in with this account shared by another app
     */
    public boolean isSharedAccountSkipped(SharedAccount account) {
        // account.user must be non-null, because its user id forms the key suffix.
        return load(false, SHARED_ACCOUNT_SKIPPED + account.user.getUserId());
    }

    public boolean isCustomAdFeedEnabled() {
        // Default false for each custom ad switch here and below.
        return load(false, PREF_AD_CUSTOM_FEED_ENABLED);
    }

    public boolean isCustomAdIdEnabled() {
        return load(false, PREF_AD_CUSTOM_ENABLED);
    }

    public boolean isCustomAdWallpaper1Enabled() {
        return load(false, PREF_AD_CUSTOM_WALLPAPER_1_ENABLED);
    }

    public boolean isCustomAdWallpaper2Enabled() {
        return load(false, PREF_AD_CUSTOM_WALLPAPER_2_ENABLED);
    }

    public boolean isCustomTabsLogin() {
        return load(false, PREF_CUSTOM_TAB_LOGIN);
    }

    public boolean isAbFloatingNewArticlesV2Forced() {
        return load(false, AB_FLOATING_NEW_ARTICLES_V2_FORCED);
    }

    public boolean isDesktopVersionEnabled() {
        return load(false, DESKTOP_VERSION_ENABLED);
    }

    public boolean isExperimentalModularKeychainEnabled() {
        return load(false, EXPERIMENTAL_MODULAR_KEYCHAIN);
    }

    public boolean isFirstRunForDefaultBrowserDialog() {
        // First-run flags default to true until their setters store false.
        return load(true, IS_FIRST_RUN_FOR_DEFAULT_BROWSER_DIALOG);
    }

    public boolean isFirstRunForOnboarding() {
        return load(true, IS_FIRST_RUN_FOR_ONBOARDING);
    }

    public boolean isFirstRunForPasswordMigration() {
        return load(true, IS_FIRST_RUN_FOR_PASSWORD_MIGRATION);
    }

    /**
     * Vraci bool jslti se jedna o prvni spusteni.
     *
     * @return Vraci bool jslti se jedna o prvni spusteni.
     */
    public boolean isFirstRunForSeznamSoftware() {
        // Literal key "isFirstRun", shared with setFirstRunForSeznamSoftware.
        return load(true, "isFirstRun");
    }

    public boolean isFirstRunForV5_2_0() {
        return load(true, IS_FIRST_RUN_FOR_V_5_2_0);
    }

    public boolean isForcedSbrIcon() {
        return load(false, FORCED_SBR_ICON);
    }

    public boolean isGCMRegisteredOnServer() {
        // false until setGCMRegisteredOnServer(true).
        return load(false, IS_GCM_REGISTERED_ON_SERVER);
    }

    /**
     * Vraci, zda je zapnuta custom url pro API Krastyho.
     *
     * @return true, pokud je custom url zapnuta
     */
    public boolean isKrastyApiCustomUrlEnabled() {
        // Chooses whether callers use getKrastyApiCustomUrl; the default is false.
        return this.load(false, KRASTY_API_CUSTOM_URL_ENABLED);
    }

    /**
     * Vraci, zda je zapnuta custom url pro static content Krastyho.
     *
     * @return true, pokud je custom url zapnuta
     */
    public boolean isKrastyCustomBaseUrlEnabled() {
        // Default false.
        return this.load(false, KRASTY_STATIC_CUSTOM_URL_ENABLED);
    }

    /**
     * Whether the assistant's promo of this type was already dealt with, so it is not loaded again.
     */
    public boolean wasKrastyPromoResolved(String promoType) {
        // The key suffix is the promo type, so each type has its own flag.
        return this.load(false, KRASTY_PROMO_RESOLVED + promoType);
    }

    /**
     * Jestli bylo povolené LaDiMe v nastavení
     *
     * @return Jestli bylo povolené LaDiMe v nastavení
     */
    public boolean isLadimeEnabled() {
        // Default false.
        return load(false, NHP_LADIME);
    }

    /**
     * Vrací, zda je jazyk aktivní pro překlad.
     *
     * @param lang Zadany language z enumu
     * @return true, pokud je jazyk aktivní
     */
    public boolean isLanguageActive(TranslatorLanguage lang) {
        // Defaults to true, so any language that has never been switched is reported as active.
        return load(true, TRANSLATE_LANGUAGE_ACTIVE + lang.code);
    }

    /**
     * Provedena miagrace do NHP.
     *
     * @return Provedena miagrace do NHP.
     */
    public boolean isMigrationToNHPDone() {
        // Default false; setMigrationToNHPDone only ever stores true.
        return load(false, IS_MIGRATION_TO_NHP_DONE);
    }

    public boolean isMigrationToNewAccountStoreDone() {
        return load(false, IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE);
    }

    public boolean isMigrationToNewAccountStoreDone2fa() {
        return load(false, IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE_2FA);
    }

    public boolean isMigrationToNewAccountStoreDoneEmail() {
        return load(false, IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE_EMAIL);
    }

    public boolean isMigrationToOAuthDone() {
        return load(false, IS_MIGRATION_TO_O_AUTH_DONE);
    }

    public boolean isOutstreamForced() {
        return load(false, PREF_OUTSTREAM);
    }

    public boolean isPanelCountWarningShown() {
        // Reads the same JSON model as getPanelCountWarningShown.
        String json = load("", PANEL_VERSION_COUNT_WARNING);

        if (TextUtils.isEmpty(json)) {
            // An absent key gives false.
            return false;
        } else {
            PanelVersionModel obj = Application.getGson().fromJson(json, PanelVersionModel.class);
            // True only when the stored versionCode equals 160101001 and the count is positive.
            return 160101001 == obj.versionCode && obj.showCount > 0;
        }
    }

    public boolean isPornDetectionEnabled() {
        // Defaults to true.
        return load(true, PORN_DETECTION_ENABLED);
    }

    public boolean isProdAnalEnabled() {
        // Default false.
        return load(false, PREF_PROD_ANAL);
    }

    public boolean isQABreakingNewsPushNotificationEnabled() {
        return load(false, ENABLE_BREAKING_NEWS_QA_PUSH_NOTIFICATION);
    }

    public boolean isSavePanelsEnabled() {
        // Default true.
        return load(true, SAVE_PANELS_ENABLED);
    }

    public boolean isSearchChangeEnabled() {
        return load(false, SEARCH_CHANGE_ENABLED);
    }

    public boolean isSearchChangeMasterEnabled() {
        return load(false, SEARCH_CHANGE_MASTER_ENABLED);
    }

    public boolean isSrankEnabled() {
        // Default true.
        return load(true, IS_SRANK_ENABLED);
    }

    public boolean isSynchroAutofillEnabled() {
        // Default true for autofill, handoff and history; favorites and passwords default to
        // false.
        return load(true, SYNCHRO_AUTOFILL_SP);
    }

    public boolean isSynchroFavoritesEnabled() {
        return load(false, SYNCHRO_FAVORITES_SP);
    }

    public boolean isSynchroHandoffEnabled() {
        return load(true, SYNCHRO_HANDOFF_SP);
    }

    public boolean isSynchroHistoryEnabled() {
        return load(true, SYNCHRO_HISTORY_SP);
    }

    public boolean isSynchroPasswordsEnabled() {
        return load(false, SYNCHRO_PASSWORDS_SP);
    }

    public boolean isTfaHighPrio() {
        // false until setTfaHighPrio runs; it never returns to false after that.
        return load(false, TFA_HIGH_PRIO);
    }

    /**
     * Zda je zapnutý překlad po kliknutí.
     *
     * @return true, pokud je zapnutý
     */
    public boolean isTranslateOnClickEnabled() {
        // Default true.
        return load(true, TRANSLATE_ON_CLICK);
    }

    public boolean isUserTester() {
        // Makes no decision: both undecided (-1) and 0 give false, and only checkUserTester or
        // setUserTester can store a value.
        return load(VALUE_NOT_SET_INT, USER_TESTER_STATUS) == TESTER_TRUE;
    }

    public boolean isWebSwipeDetectionEnabled() {
        // Default true.
        return load(true, WEBSWIPE_DETECTION_ENABLED);
    }

    /**
     * Zda je zapnutý debug webview.
     *
     * @return Znaménkový výsledek. Pokud je zapnuté, tak true.
     */
    public boolean isWebViewDebugEnabled() {
        // Defaults to true while nothing is stored.
        return load(true, WEBVIEW_DEBUG_ENABLED);
    }

    /**
     * Zda již byla provedena oprava čísel panelů.
     *
     * @return je vyreseno?
     */
    @Override
    public boolean isWrongPanelNumbersCorrected() {
        // Default false.
        return load(false, IS_WRONG_PANEL_NUMBERS_CORRECTED);
    }

    /**
     * Limit pro expiraci profilů v ms.
     */
    @Override
    public long profilesExpirationLimit() {
        // Literal key "profileExpirationLimit" with a default of 30 days, that is 2,592,000,000
        // ms.
        return load(TimeUnit.DAYS.toMillis(30), "profileExpirationLimit");
    }

    public void removeLastKnownLocation() {
        // Removes all four location keys, each through its own write. After this,
        // getLastKnownLocation returns zeros and the timestamp reads 0.
        remove(LAST_KNOWN_LOCATION_LAT);
        remove(LAST_KNOWN_LOCATION_LON);
        remove(LAST_KNOWN_LOCATION_ACC);
        remove(LAST_KNOWN_LOCATION_TST);
    }

    public void removeSocialNotificationsState() {
        // After removal, getSocialNotificationsEnabled returns null again.
        remove(PREF_SOCIAL_NOTIFICATIONS_ENABLED);
    }

    /**
     * Sníží počet widgetů daného typu o 1.
     *
     * @param type Typ widgetu
     */
    public void removeWidgetsCount(String type) {
        // A null type is ignored, as in addWidgetsCount.
        if (type == null) {
            return;
        }
        // Subtracts one from the stored count, so 3 becomes 2.
        int cnt = getWidgetsCount(type) - 1;
        save(WIDGET + type, cnt);
    }

    /**
     * Vynuluje počet zobrazení varování o počtu panelů.
     */
    public void resetPanelCountWarningShown() {
        // Writes a model built with 0 rather than removing the key.
        PanelVersionModel obj = new PanelVersionModel(0);
        save(PANEL_VERSION_COUNT_WARNING, obj.toJson());
    }

    public void saveUserTcString(@Nullable String tcJson) {
        // null removes the cached value, so getUserTcString returns "".
        if (tcJson != null) {
            save(CMP_TCSTRING_CACHE, tcJson);
        } else {
            remove(CMP_TCSTRING_CACHE);
        }
    }

    public void setAbFullscreenPreviewForced(String chromeshedVariant) {
        // Stores the variant that isAbFullscreenPreviewForced returns instead of its default.
        save(PREF_AB_FULLSCREEN_PREVIEW, chromeshedVariant);
    }

    public void setAnniversaryLogoForced(boolean forced) {
        save(ANNIVERSARY_LOGO, forced);
    }

    public void setBlogyArenaIsEnabled(boolean blogyArenaEnabled) {
        save(BLOGY_ARENA_ENABLED, blogyArenaEnabled);
    }

    public void setBreakingNewsRegistrationTime(long time) {
        // Overwrites the time on every call.
        save(PUSH_SERVER_BREAKING_NEWS_REGISTRATION_TIME, time);
    }

    public void setCampaignId(int campaignId) {
        // Stored as an int, matching getCampaignId's int default.
        save(CAMPAIGN_ID, campaignId);
    }

    /**
     * @param timestamp Aktální čas přidělení campaignId.
     */
    public void setCampaignIdTimestamp(long timestamp) {
        // Stored as a long, matching the 0L default in getCampaignIdTimestamp.
        save(CAMPAIGN_ID_TIMESTAMP, timestamp);
    }

    public void setCarouselForced(boolean forced) {
        save(PREF_CAROUSEL, forced);
    }

    /**
     * Zapíše čas poslední aktualizace kategorizeru.
     *
     * @param timestampInMillis Čas aktualizace v milisekundách.
     */
    public void setCategorizatorLastUpdateTimestampInMillis(long timestampInMillis) {
        // Stored as a long.
        save(CATEGORIZATOR_LAST_UPDATED_TIMESTAMP_MILLIS_KEY, timestampInMillis);
    }

    public void setCmpFirstRun(boolean state) {
        // Stored as a boolean.
        save(CMP_FIRST_RUN, state);
    }

    /**
     * Nastaví, zda je CMP připraveno.
     *
     * @param state Připraveno
     */
    public void setCmpReady(boolean state) {
        // Read by isCmpReady.
        save(CMP_READY, state);
    }

    /**
     * Uloží aktuální čas CMP, pokud ještě nebyl uložen.
     */
    public void setCmpTime() {
        // Reads 0 while unset.
        long time = load(0L, CMP_TIME);
        // Only the first call records a time. Later calls keep it, so isCmpTimePassed always
        // counts from the first call.
        if (time == 0L) {
            save(CMP_TIME, System.currentTimeMillis());
        }
    }

    public void setCmpUrl(String cmCookiesJsonInString) {
        // The string is stored as given; getCmpUrl returns it.
        save(CMP_URL, cmCookiesJsonInString);
    }


    public void setConfigUrl(String url) {
        // Overrides the built-in default used by getConfigUrl.
        save(CONFIG_URL, url);
    }

    /**
     * Uloží aktuální modul aplikace.
     *
     * @param module Modul aplikace
     */
    public void setCurrentAppComponent(AppModule module) {
        // Stores module.name(); module must be non-null.
        save(CURRENT_APP_COMPONENT, module.name());
    }

    @Override
    public void setCurrentPanelId(long currentPanelId) {
        // Stored as a long under the same literal key that getCurrentPanelId reads.
        save("actTabId", currentPanelId);
    }

    public void setCustomAdFeedEnabled(boolean enabled) {
        save(PREF_AD_CUSTOM_FEED_ENABLED, enabled);
    }

    public void setCustomAdWallpaper1Enabled(boolean enabled) {
        save(PREF_AD_CUSTOM_WALLPAPER_1_ENABLED, enabled);
    }

    public void setCustomAdWallpaper2Enabled(boolean enabled) {
        save(PREF_AD_CUSTOM_WALLPAPER_2_ENABLED, enabled);
    }

    public void setCustomAdvertFeed(AdvertConfig config) {
        // Serialised by setCustomAdvertConfig into JSON with the preset name added.
        setCustomAdvertConfig(config, PREF_AD_CUSTOM_FEED_CONFIG);
    }

    public void setCustomAdvertWallpaper1(AdvertConfig config) {
        setCustomAdvertConfig(config, PREF_AD_CUSTOM_WALLPAPER1_CONFIG);
    }

    public void setCustomAdvertWallpaper2(AdvertConfig config) {
        setCustomAdvertConfig(config, PREF_AD_CUSTOM_WALLPAPER2_CONFIG);
    }

    public void setCustomTabsLogin(boolean enabled) {
        save(PREF_CUSTOM_TAB_LOGIN, enabled);
    }

    public void setDefaultRVItems(List<String> items) {
        // The count is written first. If an earlier list had 3 items and the new one has 2, the
        // count becomes 2 and rv_default_item_2 stays stored but is no longer read.
        save(RV_DEFAULT_NUMBER, items.size());

        for (int i = 0; i < items.size(); i++) {
            // Each item is a separate write under rv_default_item_i. A null item would make save
            // throw.
            save(RV_DEFAULT_ITEM + i, items.get(i));
        }

    }

    /**
     * Nastavuje verze chromia ga kterych byli uzivatele vyzvani k updatu.
     *
     * @param versions Seznam verzi chromia.
     */
    public void setDeprecatedChromiumVersions(Set<Integer> versions) {
        // {12, 34} is joined into "12|34", in the set's iteration order.
        save(DEPRECATED_CHROMIUM_VERSIONS, TextUtils.join("|", versions));
    }

    public void setDesktopVersionEnabled(boolean desktopVersionEnabled) {
        save(DESKTOP_VERSION_ENABLED, desktopVersionEnabled);
    }

    public void setDisabledHhpVersion(Set<Integer> disabledVersions) {
        // Same pipe-joined format, read back by getDisabledHhpVersion.
        save(DISABLED_HHP_VERSIONS, TextUtils.join("|", disabledVersions));
    }

    public void setETag(String url, String eTag) {
        // A null eTag would make save throw.
        save(url, eTag);
    }

    /**
     * Ulozi hash EmailID (ktery pouzivame k hledani potvrzovacich mailu na
     * adrese allofme)
     *
     * @param hashId hash
     */
    public void setEmailHashId(String hashId) {
        // Stored as given.
        save(EMAIL_HASH_ID, hashId);
    }

    /**
     * Nastavi id uzivatele prihlaseneho k allofme(!).
     *
     * @param emailUserId Id.
     */
    public void setEmailUserId(int emailUserId) {
        // Stored as an int, matching getEmailUserId.
        save(EMAIL_USER_ID, emailUserId);
    }

    /**
     * Uloží povolené bannery jako řetězec oddělený znakem |.
     *
     * @param bannerKeys Klíče povolených bannerů
     */
    public void setEnabledBanners(Set<String> bannerKeys) {
        StringBuilder sb = new StringBuilder();
        for (String key : bannerKeys) {
            // Every key gets a leading pipe: {a, b} builds "|a|b".
            sb.append("|").append(key);
        }

        // replaceFirst takes a regex, so the pipe is escaped. Only the leading separator is
        // removed, which gives "a|b". An empty set gives "".
        save("enabledBanners", sb.toString().replaceFirst("\\|", ""));
    }

    public void setExperimentalModularKeychainEnabled(boolean state) {
        // Stored as a boolean.
        save(EXPERIMENTAL_MODULAR_KEYCHAIN, state);
    }

    /** The legacy e-mail push's GCM token (EmailGcmRegistrationService), or null while it has none. */
    public String getGCMToken() {
        String token = load("", GCM_TOKEN_STRING);
        // Returns null for "", which is how setGCMToken stores null.
        return TextUtils.isEmpty(token) ? null : token;
    }

    public void setGCMToken(String token) {
        // null is stored as "", because save rejects null.
        save(GCM_TOKEN_STRING, token == null ? "" : token);
    }

    /** The signed-in user's full name, as the legacy e-mail push registration loads it. */
    public void setUserFullName(String userFullName) {
        // A null name would make save throw.
        save(USER_FULL_NAME, userFullName);
    }

    public void setFCMToken(String token) {
        // null becomes "", because save rejects null; getFCMToken maps "" back to null.
        if (token == null) {
            token = "";
        }

        save(FCM_TOKEN_STRING, token);
    }

    public void setFirstInstalledOrUpdated() {
        // Reads 0 when nothing has been written before.
        int previous = load(0, IS_FIRST_INSTALLED_OR_UPDATED);

        // Below the constant, a stored 0 logs an install event. Any other lower value logs an
        // update event, with the old value as "previous-version". At or above the constant, no
        // event is logged.
        if (previous < 160101001) {
            if (previous == 0) {
                Analytics.logEvent(AnalyticsEvent.EVENT_APP_INSTALLED);
            } else {
                Analytics.logEvent(AnalyticsEvent.EVENT_APP_UPDATED.addParam("previous-version", previous));
            }
        }

        // The value is always overwritten with the constant, so a later call with the same
        // constant logs nothing.
        save(IS_FIRST_INSTALLED_OR_UPDATED, 160101001);
    }

    /**
     * Metoda ulozi cas zacatku instalace aplikace.
     */
    public void setFirstInstalledTime() {
        // Must run before setFirstInstalledOrUpdated on the same launch. That method writes a
        // nonzero value to this same key, after which this block is skipped.
        int installed = load(0, IS_FIRST_INSTALLED_OR_UPDATED);
        if (installed == 0) {
            // The install time, the first-open date and the open count of 1 are written only on a
            // fresh install.
            save(FIRST_INSTALL_TIME, System.currentTimeMillis());
            setLastTimeOpened(LocalDate.now().toString());
            setTimesOpened(1);
        }
    }

    public void setFirstRunForDefaultBrowserDialog(boolean firstRunForDefaultBrowserDialog) {
        save(IS_FIRST_RUN_FOR_DEFAULT_BROWSER_DIALOG, firstRunForDefaultBrowserDialog);
    }

    public void setFirstRunForOnboarding(boolean firstRunForOnboarding) {
        save(IS_FIRST_RUN_FOR_ONBOARDING, firstRunForOnboarding);
    }

    public void setFirstRunForPasswordMigration(boolean isFirstRunForPasswordMigration) {
        save(IS_FIRST_RUN_FOR_PASSWORD_MIGRATION, isFirstRunForPasswordMigration);
    }

    /**
     * Nastavuje příznak prvního spuštění.
     *
     * @param val bool
     */
    public void setFirstRunForSeznamSoftware(boolean val) {
        // Literal key "isFirstRun", read by isFirstRunForSeznamSoftware.
        save("isFirstRun", val);
    }

    public void setFirstRunForV5_2_0(boolean firstRunForV5_2_0) {
        save(IS_FIRST_RUN_FOR_V_5_2_0, firstRunForV5_2_0);
    }

    public void setFloatingSeznamEnabled(boolean enabled) {
        save(FLOATING_SEZNAM_ENABLED, enabled);
    }

    /**
     * Uloží pozici plovoucího loga.
     *
     * @param pos - X,Y
     */
    public void setFloatingSeznamPos(Point pos) {
        // null is stored as "", which the getter turns back into null.
        if (pos == null) {
            save(FLOATING_SEZNAM_POS, "");
            return;
        }
        // Point(120, 340) is stored as "120;340", the format that getFloatingSeznamPos splits.
        save(FLOATING_SEZNAM_POS, "" + pos.x + ";" + pos.y);
    }

    public void setFontSizeType(int value) {
        // Literal key "fontSizeType", read by getFontSizeType.
        save("fontSizeType", value);
    }

    public void setGCMRegisteredOnServer(boolean value) {
        save(IS_GCM_REGISTERED_ON_SERVER, value);
    }

    public void setGooglePlayDetailUrl(String googlePlayDetailUrl) {
        save(GOOGLE_PLAY_DETAIL_URL, googlePlayDetailUrl);
    }

    public void setGooglePlayRatingRegex(String googlePlayRatingRegex) {
        save(GOOGLE_PLAY_RATING_REGEX_KEY, googlePlayRatingRegex);
    }

    public void setHandoffDeviceExpiration(long millis) {
        save(HANDOFF_DEVICE_EXPIRATION, millis);
    }

    public void setHandoffPanelCleanExpiration(long millis) {
        save(HANDOFF_PANEL_CLEAN_EXPIRATION, millis);
    }

    public void setHandoffTabExpiration(long millis) {
        save(HANDOFF_TAB_EXPIRATION, millis);
    }

    public void setHistorySampleModeTimout(long timeout) {
        save(HISTORY_SAMPLE_MODE_TIMOUT, timeout);
    }

    public void setIsCustomKrastyApiUrlEnabled(boolean isEnabled) {
        save(KRASTY_API_CUSTOM_URL_ENABLED, isEnabled);
    }

    public void setKrastyApiCustomUrl(String url) {
        save(KRASTY_API_CUSTOM_URL, url);
    }

    public void setKrastyCustomBaseUrlIsEnabled(boolean isEnabled) {
        save(KRASTY_STATIC_CUSTOM_URL_ENABLED, isEnabled);
    }

    public void setKrastyDefaultBaseUrl(String url) {
        save(KRASTY_STATIC_DEFAULT_URL, url);
    }

    public void setLadimeIsEnabled(boolean enabled) {
        save(NHP_LADIME, enabled);
    }

    /**
     * Nastaví, zda je jazyk aktivní pro překlad.
     *
     * @param lang  Zadany language z enumu
     * @param state true, pokud je jazyk aktivní
     */
    public void setLanguageActive(TranslatorLanguage lang, boolean state) {
        // Same prefix + lang.code key as isLanguageActive.
        save(TRANSLATE_LANGUAGE_ACTIVE + lang.code, state);
    }

    public void setLanguageSettings(String languageCode) {
        // A null code would make save throw.
        save(PREF_LANGUAGE, languageCode);
    }

    /**
     * Timestamp last sucesfullnych configu z ALLOFME
     *
     * @param timestamp timestamp
     */
    public void setLastConfigTimestamp(long timestamp) {
        save(LAST_CONFIG_TIMESTAMP, timestamp);
    }

    /**
     * Posledni znama poloha uzivatele predana ve widgetu. (cache)
     *
     * @param location lokace
     */
    public void setLastKnownLocation(Location location) {
        // A null location leaves the stored coordinates untouched.
        if (location != null) {
            save(LAST_KNOWN_LOCATION_LAT, String.valueOf(location.getLatitude()));
            save(LAST_KNOWN_LOCATION_LON, String.valueOf(location.getLongitude()));
            save(LAST_KNOWN_LOCATION_ACC, String.valueOf(location.getAccuracy()));
        }
        // The timestamp is refreshed even when location is null, so getLastKnownLocationTimestamp
        // can be newer than the stored coordinates.
        save(LAST_KNOWN_LOCATION_TST, Calendar.getInstance().getTimeInMillis());
    }

    public void setLastPushNotificationArrivalInUnixTimeStamp(long lastPushNotificationArrivalInUnixTimeStamp) {
        save(LAST_PUSH_NOTIFICATION_ARRIVAL_UNIX_TIME_STAMP, lastPushNotificationArrivalInUnixTimeStamp);
    }

    public void setLastReceivedPush(String text) {
        save(LAST_RECEIVED_PUSH, text);
    }

    public void setLastTimeOpened(String timeInString) {
        save(LAST_TIME_OPENED, timeInString);
    }

    /**
     * Local stored notifications
     *
     * @param notificationPreferance notificationPreferance
     */
    public void setLocalNotificationPreferance(NotificationPreferanceState notificationPreferance) {
        // Serialised with the shared Gson instance; getLocalNotificationPreferance parses it back.
        save(NOTIFICATION_PREFERANCE_STATE, Application.getGson().toJson(notificationPreferance));
    }

    public void setLowestSpeedNavVisitCount(int cnt) {
        save(SPEED_NAV_SCORE, cnt);
    }

    /**
     * Nastaví migraci do NHP jako dokončenou.
     */
    public void setMigrationToNHPDone() {
        // Only ever stores true; nothing here resets the flag.
        save(IS_MIGRATION_TO_NHP_DONE, true);
    }

    public void setMigrationToNewAccountStoreDone() {
        save(IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE, true);
    }

    public void setMigrationToNewAccountStoreDone2fa() {
        save(IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE_2FA, true);
    }

    public void setMigrationToNewAccountStoreDoneEmail() {
        save(IS_MIGRATION_TO_NEW_ACCOUNT_STORE_DONE_EMAIL, true);
    }

    public void setMigrationToOAuthDone() {
        save(IS_MIGRATION_TO_O_AUTH_DONE, true);
    }

    public void setNewArticlesPinCoefficient(float isNewCoefficient) {
        // Saved as a float, matching the 2f default in the getter.
        save(NEW_ARTICLES_PIN_COEFFICIENT, isNewCoefficient);
    }

    public void setNewArticlesPinTimeToCheck(long isNewPeriod) {
        // Saved as a long, matching the 900L default in the getter.
        save(NEW_ARTICLES_PIN_TIME_TO_CHECK, isNewPeriod);
    }

    public void setNhpLineHeight(int isNewSize) {
        save(NHP_LINE_HEIGHT, isNewSize);
    }

    public void setOutstreamForced(boolean forced) {
        save(PREF_OUTSTREAM, forced);
    }

    /**
     * Zaznamena k pocitadlu info, ze se ukazalo varovani
     */
    public void setPanelCountWarningShown() {
        // Reads the existing JSON to continue its count.
        String json = load("", PANEL_VERSION_COUNT_WARNING);
        PanelVersionModel obj = null;

        if (!TextUtils.isEmpty(json)) {
            obj = Application.getGson().fromJson(json, PanelVersionModel.class);
        }

        // An absent value gives 1; a stored showCount of 2 gives 3.
        int isNewCount = obj != null ? obj.showCount + 1 : 1;

        // A new model replaces the old one rather than updating it.
        obj = new PanelVersionModel(isNewCount);
        save(PANEL_VERSION_COUNT_WARNING, obj.toJson());
    }

    /**
     * Uloží přidělené partnerid aplikaci.
     *
     * @param partnerId ID partnera.
     */
    public void setPartnerId(int partnerId) {
        // Stored as an int. After this, getPartnerId reads it on the first try.
        save(PARTNER_ID, partnerId);
    }

    /**
     * @param partnerIdTimestamp Aktální čas přidělení partnerId.
     */
    public void setPartnerIdTimestamp(long partnerIdTimestamp) {
        // Stored as a long.
        save(PARTNER_ID_TIMESTAMP, partnerIdTimestamp);
    }

    public void setPornDetectionEnabled(boolean pornDetectionEnabled) {
        save(PORN_DETECTION_ENABLED, pornDetectionEnabled);
    }

    public void setPornModePopupResolved(boolean resolved) {
        save(PORN_MODE_POPUP_RESOLVED, resolved);
    }

    public void setPornModePopupShown() {
        // Raises the counter by one; an absent counter becomes 1.
        save(PORN_MODE_POPUP_SHOWN_COUNT, getPornModePopupShownCount() + 1);
        // Records the current time in milliseconds, which getPornModePopupLastShown returns.
        save(PORN_MODE_POPUP_LAST_SHOWN, System.currentTimeMillis());
    }

    public void setProdAnalnabled(boolean prodAnalEnabled) {
        save(PREF_PROD_ANAL, prodAnalEnabled);
    }

    /**
     * Limit pro expiraci profilů v ms.
     *
     * @param timeLimitTimestamp limit v ms
     */
    public void setProfilesExpirationLimit(long timeLimitTimestamp) {
        // Literal key shared with profilesExpirationLimit.
        save("profileExpirationLimit", timeLimitTimestamp);
    }

    public void setPromoDisplayed(boolean promoShown) {
        save(PROMO_DISPLAYED, promoShown);
    }

    public void setPromoDisplayedAgain(boolean promoShown) {
        save(PROMO_DISPLAYED_AGAIN, promoShown);
    }

    public void setPromoHandled(long when) {
        // Reads -1 only before the first call.
        long alreadyWhen = wasPromoHandled();
        // The first call stores `when` and every later call stores 0. For example,
        // setPromoHandled(5000) stores 5000, the next call stores 0, and further calls keep 0.
        if (alreadyWhen == -1) {
            save(PROMO_HANDLED_2, when);
        } else {
            save(PROMO_HANDLED_2, 0L);
        }
    }

    public void setPushserverRegistrationTime(long pushserverRegistrationTime) {
        // Literal key shared with getPushserverRegistrationTime.
        save("pushserverRegistrationTime", pushserverRegistrationTime);
    }

    public void setQABreakingNewsPushNotificationEnabled(boolean qaPushNotification) {
        save(ENABLE_BREAKING_NEWS_QA_PUSH_NOTIFICATION, qaPushNotification);
    }

    /**
     * Nastavuje, zda uz se ukazal hodnotici dialog.
     *
     * @param val bool
     */
    public void setRateDialogShown(boolean val) {
        // Literal key "rateDialogShown", read by shownRateDialog.
        save("rateDialogShown", val);
    }

    /**
     * Nastavuje min historii pro spusteni hodnoticiho dialogu.
     *
     * @param val rate
     */
    public void setRateSetting(int val) {
        // Literal key "rateMinHist", read by getRateSetting.
        save("rateMinHist", val);
    }

    public void setRcNotificationPreferenceStateJson(@Nullable String json) {
        // null removes the key rather than being saved, because save rejects null.
        if (json == null) {
            remove(RC_NOTIFICATION_PREFERANCE_STATE);
            return;
        }
        save(RC_NOTIFICATION_PREFERANCE_STATE, json);
    }

    public void setReadLaterAddedDialogShown(boolean shown) {
        save(READ_LATER_ADDED_SHOWN, shown);
    }

    public void setReadLaterId(String id) {
        // null becomes "", because save rejects null.
        if (id == null) {
            id = "";
        }
        save(READ_LATER_ID, id);
    }

    /**
     * Zaznamena zobrazeni promo Precist pozdeji a zvysi pocet zobrazeni.
     */
    public void setReadLaterPromoShown() {
        // The count is computed before the writes, from the stored value plus one.
        int isNewCount = getReadLaterPromoShownCount() + 1;
        // Records the time and then the new count, each as a separate write.
        save(READ_LATER_LAST_SHOWN, System.currentTimeMillis());
        save(READ_LATER_SHOWN_COUNT, isNewCount);
    }

    public void setReadLaterResolved(boolean resolved) {
        save(READ_LATER_RESOLVED, resolved);
    }

    /**
     * Zapíše čas posledního zobrazení dialogu pro zadaný účet.
     *
     * @param username  E-mail - název účtu.
     * @param timestamp Čas zobrazení dialogu v ms.
     */
    public void setReloginLastShown(String username, long timestamp) {
        // An empty or null username is ignored; the getter returns -1 for it.
        if (TextUtils.isEmpty(username)) {
            return;
        }

        String suffix = createAccountKeySuffix(username);
        // The key matches the one getReloginLastShown builds from the same username hash.
        save(LAST_SHOWN_RELOGIN + suffix, timestamp);
    }

    public void setRemoteConfigFetchInterval(long remoteConfigFetchInterval) {
        save(REMOTE_CONFIG_FETCH_INTERVAL, remoteConfigFetchInterval);
    }

    public void setRemoteConfigNotificationCategoriesKey(@NonNull String remoteConfigNotificationCategoriesKey) {
        save(REMOTE_CONFIG_NOTIFICATIONS_CATEGORIES, remoteConfigNotificationCategoriesKey);
    }

    /**
     * For example, setRetentioEvent(42) stores true under "startup_retention_sent_42".
     */
    public void setRetentioEvent(long time) {
        // Flags are keyed per time value. wasRetentionEventSent finds a flag only when given the
        // same value, because both build the key the same way.
        save(STARTUP_RETENTION_SENT + "_" + time, true);
    }

    public void setReviewDialogLastShownTime(long value) {
        save(REVIEW_DIALOG_LAST_SHOWN_TIME, value);
    }

    public void setReviewDialogResolved(boolean resolved) {
        save(REVIEW_DIALOG_RESOLVED, resolved);
    }

    /**
     * Uloží SSID.
     *
     * @param SSID SSID
     */
    public void setSSID(String SSID) {
        save(SSID_KEY, SSID);
    }

    public void setSavePanelsEnabled(boolean savePanelsEnabled) {
        save(SAVE_PANELS_ENABLED, savePanelsEnabled);
    }

    public void setSearchChangeEnabled(boolean searchChangeEnabled) {
        save(SEARCH_CHANGE_ENABLED, searchChangeEnabled);
    }

    public void setSearchChangeMasterEnabled(boolean setSearchChangeMasterEnabled) {
        save(SEARCH_CHANGE_MASTER_ENABLED, setSearchChangeMasterEnabled);
    }

    public void setSearchProviderId(int isNewSearchProviderId) {
        // Stored as an int, matching the getter's int default.
        save(SEARCH_PROVIDER_ID, isNewSearchProviderId);
    }

    /**
     * Ukládá na globální úrovni, zda se má tutoriál zobrazit
     *
     * @param state true||false
     */
    public void setShowAnonymousModeTutorial(boolean state) {
        // Read back by canShowAnonymousModeTutorial.
        save(ANONYMOUS_MODE_TUTORIAL_STATUS, state);
    }

    public void setShowDebugInMenu(boolean show) {
        // Read back by shouldShowDebugInMenu with default false.
        save(DEBUG_SCREEN_ENABLED, show);
    }

    public void setShowDefaultBrowserPromo(boolean shouldShow) {
        // Writes straight through the editor with apply(), bypassing save.
        mSettings.edit().putBoolean(SHOW_DEFAULT_BROWSER_PROMO, shouldShow).apply();
    }

    public void setSocialNotificationsEnabled(boolean enabled) {
        save(PREF_SOCIAL_NOTIFICATIONS_ENABLED, enabled);
    }

    /**
     * Uloží domény vyloučené ze speed dialu.
     *
     * @param domains vyloučené domény
     */
    public void setSpeedDialExclude(Set<String> domains) {
        // Builds one pipe-separated string from the set.
        StringBuilder sb = new StringBuilder();

        for (String domain : domains) {
            // A separator goes only between entries, so there is no leading or trailing pipe.
            if (sb.length() != 0) {
                sb.append('|');
            }
            // Lower-cases with the default locale: {"Foo", "bar"} gives "foo|bar" in the set's
            // iteration order. An empty set gives "".
            sb.append(domain.toLowerCase(Locale.getDefault()));
        }

        save(SPEED_DIAL_EXCLUDED, sb.toString());
    }

    public void setSrankEnabled(boolean enabled) {
        save(IS_SRANK_ENABLED, enabled);
    }

    public void setSwitchLocationClickCount(int count) {
        save(SWITCH_LOCATION, count);
    }

    public void setSwitchNotificationsClickCount(int count) {
        save(SWITCH_NOTIFICATIONS, count);
    }

    public void setSynchroAutofillEnabled(boolean synchroAutofillEnabled) {
        save(SYNCHRO_AUTOFILL_SP, synchroAutofillEnabled);
    }

    public void setSynchroFavoritesEnabled(boolean synchroFavoritesEnabled) {
        save(SYNCHRO_FAVORITES_SP, synchroFavoritesEnabled);
    }

    public void setSynchroFavoritesLastFullsync(Integer panelId, long time) {
        // The key is the base key + "&" + panelId, for example
        // "synchro_favorites_last_fullsync&3".
        final String suffix = SYNCHRO_FAVORITES_LAST_FULLSYNC + "&" + panelId;
        save(suffix, time);
    }

    public void setSynchroFavoritesLastRun(long time) {
        // Literal key shared with getSynchroFavoritesLastRun.
        save("synchroFavoritesLastRun", time);
    }

    public void setSynchroFavoritesRevision(String rev, Integer panelId) {
        // Built the same way as the full-sync key: base key + "&" + panelId.
        final String suffix = SYNCHRO_FAVORITES_LAST_REVISION + "&" + panelId;
        save(suffix, rev);
    }

    public void setSynchroHandoffEnabled(boolean synchroHandoffEnabled) {
        save(SYNCHRO_HANDOFF_SP, synchroHandoffEnabled);
    }

    public void setSynchroHistoryEnabled(boolean synchroHistoryEnabled) {
        save(SYNCHRO_HISTORY_SP, synchroHistoryEnabled);
    }

    public void setSynchroPasswordsEnabled(boolean synchroPasswordsEnabled) {
        save(SYNCHRO_PASSWORDS_SP, synchroPasswordsEnabled);
    }

    public void setSynchroPasswordsRusHash(String hash) {
        // A null hash would make save throw.
        save(SYNCHRO_PASSWORDS_RUS_HASH_KEY, hash);
    }

    public void setTfaHighPrio() {
        // Only sets the flag; nothing here clears it.
        save(TFA_HIGH_PRIO, true);
    }

    public void setTimeOnBackgroundToReload(long isNewPeriod) {
        save(NEW_ARTICLES_PIN_TIME_TO_RELOAD, isNewPeriod);
    }

    public void setTimesOpened(Integer timesOpened) {
        // A null Integer would make save throw.
        save(TIMES_OPENED, timesOpened);
    }

    public void setTranslateOnClickEnabled(boolean translateOnClick) {
        save(TRANSLATE_ON_CLICK, translateOnClick);
    }

    public void setUnreadEmailCount(int count) {
        save(EMAIL_UNREAD_COUNT, count);
    }

    public void setUpdateData(UpdateData updateData) {
        // The object is serialised to text by Utils before saving.
        String serialized = Utils.serialize(updateData);
        // A null serialisation result is not saved, and the previously stored data stays in place.
        if (serialized != null) {
            save("updateData", serialized);
        }
    }

    /**
     * Nastavuje čas uložení dat o updatu.
     *
     * @param dateTime Čas získání [ms]
     */
    public void setUpdateDataTime(long dateTime) {
        save("updateDataTime", dateTime);
    }

    /**
     * Nastavuje čas odložení updatu.
     *
     * @param updatePostponeTime Čas odložení updatu [ms]
     */
    public void setUpdatePostponeTime(long updatePostponeTime) {
        save("updatePostponeTime", updatePostponeTime);
    }

    @Override
    public void setUpdateScreenConfig(UpdateScreenConfig updateScreenConfig) {
        // Serialised with the shared Gson instance, in the same form that getUpdateScreenConfig
        // parses.
        save(UPDATE_SCREEN_CONFIG, Application.getGson().toJson(updateScreenConfig));
    }

    /**
     * @param userAgent UA
     */
    public void setUserAgent(String userAgent) {
        // Replaces the "unknown" default that getUserAgent returns.
        save(USER_AGENT, userAgent);
    }

    public void setUserAgentType(String userAgentType) {
        save(USER_AGENT_TYPE, userAgentType);
    }

    /**
     * Posledni znama poloha uzivatele predana ve widgetu.
     *
     * @param newLocation nova poloha
     */
    public void setUserLastLocation(int newLocation) {
        save(USER_LAST_LOCATION, newLocation);
    }

    /**
     * True, pokud se uzivateli povedlo najit novou lokaci.
     *
     * @param updatedLocation true, pokud byla nalezena nova lokace
     */
    public void setUserLocationChange(boolean updatedLocation) {
        save(USER_LOCATION_CHANGE, updatedLocation);
    }

    /**
     * Nastaví, zda je uživatel tester.
     *
     * @param value true, pokud je uživatel tester
     */
    public void setUserTester(boolean value) {
        // Overrides any random decision. checkUserTester then reads this value and does not call
        // its listener.
        save(USER_TESTER_STATUS, value ? TESTER_TRUE : TESTER_FALSE);
    }

    public void setWebSwipeDetectionEnabled(boolean val) {
        save(WEBSWIPE_DETECTION_ENABLED, val);
    }

    /**
     * Nastaví, zda se má zobrazovat debug webview.
     *
     * @param enabled Debug je zapnutý.
     */
    public void setWebViewDebugEnabled(boolean enabled) {
        save(WEBVIEW_DEBUG_ENABLED, enabled);
    }

    /**
     * Uloží čas poslední aktivity widgetu.
     *
     * @param key Konkrétní widget/widgety
     * @param activeTime čas v ms
     */
    public void setWidgetAnalyticsLastActiveTime(String key, long activeTime) {
        // The caller supplies the whole key, the same one it passes to
        // getWidgetAnalyticsLastActiveTime.
        save(key, activeTime);
    }

    /**
     * Nastaví, zda byla provedena oprava čísel panelů.
     *
     * @param isResolved je vyreseno?
     */
    @Override
    public void setWrongPanelNumbersCorrected(boolean isResolved) {
        // Stored as a boolean.
        save(IS_WRONG_PANEL_NUMBERS_CORRECTED, isResolved);
    }

    public boolean shouldShowDebugInMenu() {
        return load(false, DEBUG_SCREEN_ENABLED);
    }

    public boolean shouldShowDefaultBrowserPromo() {
        // Read directly with default false, paired with setShowDefaultBrowserPromo.
        return mSettings.getBoolean(SHOW_DEFAULT_BROWSER_PROMO, false);
    }

    public void showDesignation(boolean isVisible) {
        // commit() writes synchronously, unlike the apply() used by the neighbouring direct
        // setters.
        mSettings.edit().putBoolean(SHOW_DESIGNATION, isVisible).commit();
    }

    public boolean showDesignation() {
        // Read directly with default false.
        return mSettings.getBoolean(SHOW_DESIGNATION, false);
    }

    public boolean showLoginPromo() {
        // Read directly with default false.
        return mSettings.getBoolean(SHOW_LOGIN_PROMO, false);
    }

    public void forceShowPaidContentIcon(boolean force) {
        // Writes straight through the editor with apply(); the no-argument overload reads the same
        // key.
        mSettings.edit().putBoolean(FORCE_SHOW_PAID_CONTENT_ICON, force).apply();
    }

    public void showLoginPromo(boolean doShow) {
        // Writes straight through the editor with apply(), bypassing save.
        mSettings.edit().putBoolean(SHOW_LOGIN_PROMO, doShow).apply();
    }

    public boolean shownRateDialog() {
        // Literal key "rateDialogShown", shared with setRateDialogShown.
        return load(false, "rateDialogShown");
    }

    public boolean wasPornModePopupResolved() {
        // Default false until setPornModePopupResolved stores a value.
        return load(false, PORN_MODE_POPUP_RESOLVED);
    }

    public boolean wasPromoDisplayed() {
        return load(false, PROMO_DISPLAYED);
    }

    public boolean wasPromoDisplayedAgain() {
        return load(false, PROMO_DISPLAYED_AGAIN);
    }

    public long wasPromoHandled() {
        // -1 before any setPromoHandled call, then the first time given, then 0.
        return load(VALUE_NOT_SET_LONG, PROMO_HANDLED_2);
    }

    public boolean wasReadLaterAddedDialogShown() {
        return load(false, READ_LATER_ADDED_SHOWN);
    }

    public boolean wasReadLaterPromoResolved() {
        return load(false, READ_LATER_RESOLVED);
    }

    public boolean wasRetentionEventSent(long when) {
        // Finds a flag only when `when` equals the time value passed to setRetentioEvent.
        return load(false, STARTUP_RETENTION_SENT + "_" + when);
    }

    public boolean wasReviewDialogResolved() {
        return load(false, REVIEW_DIALOG_RESOLVED);
    }

    public static String getSynchroPasswordsRusHash(Context context) {
        // Static shortcut for callers that hold only a Context; it reaches the private instance
        // getter through the singleton.
        return getInstance(context).getSynchroPasswordsRusHash();
    }

    public static boolean isSynchroFavoritesEnabled(Context context) {
        // Static shortcut that goes through the singleton.
        return getInstance(context).isSynchroFavoritesEnabled();
    }

    private void remove(String key) {
        // Removes one key through the reflective apply helper, unlike clear(), which calls apply()
        // directly.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.remove(key);
        apply(editor);
    }

    private void removeAll(String prefix) {
        // An empty or null prefix is ignored; otherwise every key would match.
        if (TextUtils.isEmpty(prefix)) {
            return;
        }

        // One editor collects all removals, so they are written together in a single write.
        SharedPreferences.Editor editor = mSettings.edit();
        // Removals are held in the editor until apply runs, so iterating the getAll key set here
        // does not change it.
        for (String key : mSettings.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        apply(editor);
    }

    private Set<Integer> restoreSetOfIntsByLineDelimiter(String key) {
        // Parses the same pipe-separated int format as getDeprecatedChromiumVersions, for any key.
        String arr = load("", key);
        String[] parts = arr.split("\\|");

        HashSet<Integer> disabledVersions = new HashSet<>();
        for (String part : parts) {
            // Empty parts are skipped, so an absent key gives an empty set; a non-numeric part
            // throws NumberFormatException.
            if (!TextUtils.isEmpty(part)) {
                disabledVersions.add(Integer.parseInt(part));
            }
        }

        return disabledVersions;
    }

    /**
     * Callback for checkUserTester. It is called only when no tester state is stored yet, right
     * after the random decision has been saved.
     */
    public interface UserTesterListener {

        /**
         * Receives the freshly decided value, which is already stored by the time this is called.
         */
        void onIsUserTesterDecided(boolean isUserTester);

    }
}
