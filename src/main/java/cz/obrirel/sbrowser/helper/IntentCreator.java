/*
 * Builds Bundles that describe a request for a maps app, a video app or a search, and later copies
 * them onto an outgoing Intent. Each createBundleFor* method stores an action string under the
 * "appReferenceAction" key plus optional extras, and the matching complete*Intent method reads
 * that key back to set the Intent's action, data, component and extras, so both sides must use the
 * same key names. MapyAction and StreamAction map each request kind to its action string.
 * createBundleForSpotify builds a query-only bundle, and triggerAlarm and triggerTimer start the
 * system clock screens directly.
 */
package cz.obrirel.sbrowser.helper;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.persistance.SearchChangeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helper class for creating Intents for other applications.
 */
public class IntentCreator {

    public static final String COMMAND_LOG_ACTION = "cz.obrirel.browser.helper.IntentCreator.COMMAND_LOG_ACTION";
    public static final String COMMAND_LOG_PARAMS = "cz.obrirel.browser.helper.IntentCreator.COMMAND_LOG_PARAMS";

    private static final String MAPY_EXTRA_GEO = "cz.obrirel.mapy.extra.geo";
    private static final String MAPY_EXTRA_NAVIGATION_DESTINATION = "cz.obrirel.mapy.extra.navigateToDestination";

    private static final String SPOTIFY_EXTRA_QUERY = "cz.obrirel.sbrowser.spotify.query";
    private static final String SPOTIFY_MAIN_ACTIVITY = "com.spotify.music.MainActivity";
    private static final String SPOTIFY_MEDIA_BUTTON_RECEIVER = "com.spotify.music.internal.receiver.MediaButtonReceiver";

    private static final String STREAM_EXTRA_SHOW = "com.stream.cz.app.extra_show";
    private static final String STREAM_IS_TALE = "cz.obrirel.sbrowser.stream_is_tale";

    /**
     * Create intent for Mapy.
     *
     * @param intent intent to complete
     * @param origIntentExtras Bundle with extras
     */
    public static void completeMapyIntent(Intent intent, Bundle origIntentExtras) {
        // The action comes from the bundle only when createBundleForMapy stored one (the
        // NAVIGATE_* and SHOW_CURRENT_LOCATION cases); GEO and OPEN bundles carry none and fall
        // back to ACTION_VIEW. origIntentExtras must not be null here, unlike in
        // completeSeznamSearchIntent.
        final String appReferenceAction = origIntentExtras.getString("appReferenceAction", null);
        if (appReferenceAction != null) {
            intent.setAction(appReferenceAction);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }

        // The destination is copied only when present, so an argument dropped by
        // createBundleForMapy (null or "domu") leaves the Intent without it.
        if (origIntentExtras.containsKey(MAPY_EXTRA_NAVIGATION_DESTINATION)) {
            final String navigationDestination = origIntentExtras.getString(MAPY_EXTRA_NAVIGATION_DESTINATION);
            intent.putExtra(MAPY_EXTRA_NAVIGATION_DESTINATION, navigationDestination);
        }

        // For a GEO bundle the stored string becomes the Intent's data URI; it is parsed as given,
        // with no format check.
        if (origIntentExtras.containsKey(MAPY_EXTRA_GEO)) {
            final String gps = origIntentExtras.getString(MAPY_EXTRA_GEO);
            intent.setData(Uri.parse(gps));
        }
    }

    /**
     * Create intent for search.
     *
     * @param intent intent to complete
     * @param origIntentExtras Bundle with extras
     */
    public static void completeSeznamSearchIntent(Intent intent, Bundle origIntentExtras) {
        // A null bundle, an empty bundle or a bundle without a SearchManager.QUERY string opens
        // the URL from AppReference.SEZNAM_SBROWSER instead of running a search;
        // createBundleForSeznamSearch returns such an empty bundle for a null or empty query.
        if (origIntentExtras == null || origIntentExtras.isEmpty() || origIntentExtras.getString(SearchManager.QUERY, null) == null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppReference.SEZNAM_SBROWSER.url));
            return;
        }

        intent.setAction(Intent.ACTION_WEB_SEARCH);

        // This writes into the caller's bundle before all of its entries, including
        // extra_suggestion_info, are copied onto the Intent, so the caller's bundle keeps the
        // added key.
        origIntentExtras.putInt("extra_suggestion_type", 5);
        intent.putExtras(origIntentExtras);
    }

    /**
     * Create intent for Stream.
     *
     * @param intent intent to complete
     * @param origIntentExtras Bundle with extras
     */
    public static void completeSeznamTVIntent(Intent intent, Bundle origIntentExtras) {
        // Without an appReferenceAction the Intent's action is left untouched and only the show
        // extra may be copied.
        String action = null;
        final String appReferenceAction = origIntentExtras.getString("appReferenceAction", null);
        if (appReferenceAction != null) {
            StreamAction streamAction = streamActionFromValue(appReferenceAction);
            // Tale actions are rewritten to their show counterparts, so a SEARCH_TALE bundle sends
            // com.stream.cz.app.search_show; the tale flag put by createBundleForSeznamTV is not
            // copied onto the Intent here.
            switch (streamAction) {
                case SEARCH_TALE:
                    action = StreamAction.SEARCH_SHOW.getValue();
                    break;

                case PLAY_TALE:
                    action = StreamAction.PLAY_SHOW.getValue();
                    break;

                case PLAY_NEWS:
                    // For news the Intent targets an explicit activity with a fixed URL as data,
                    // and its action stays the raw PLAY_NEWS value.
                    intent.setComponent(ComponentName.unflattenFromString("com.stream.cz.app/com.stream.cz.app.view.MainActivity"));
                    intent.setData(Uri.parse("https://www.stream.cz/news"));
                    action = appReferenceAction;
                    break;

                default:
                    action = appReferenceAction;
                    break;
            }

            intent.setAction(action);
        }

        if (origIntentExtras.containsKey(STREAM_EXTRA_SHOW)) {
            final String show = origIntentExtras.getString(STREAM_EXTRA_SHOW);
            intent.putExtra(STREAM_EXTRA_SHOW, show);
        }
    }

    /**
     * Looks an action up first by its string value, as stored by createBundleForSeznamTV, then by
     * constant name; "com.stream.cz.app.play_tale" and "PLAY_TALE" both give PLAY_TALE.
     */
    static StreamAction streamActionFromValue(String value) {
        for (StreamAction candidate : StreamAction.values()) {
            if (candidate.getValue().equals(value)) {
                return candidate;
            }
        }
        // A string matching neither a value nor a constant name makes valueOf throw
        // IllegalArgumentException, which propagates out of completeSeznamTVIntent.
        return StreamAction.valueOf(value);
    }

    /**
     * Create bundle for Mapy Intent.
     *
     * @param mapyAction appReference action
     * @return bundle
     */
    public static Bundle createBundleForMapy(MapyAction mapyAction) {
        return createBundleForMapy(mapyAction, null);
    }

    /**
     * Create bundle for search Intent.
     *
     * @return bundle
     */
    public static Bundle createBundleForSeznamSearch() {
        return createBundleForSeznamSearch(null);
    }

    /**
     * Create bundle for Stream Intent.
     *
     * @param streamAction appReference action
     * @return bundle
     */
    public static Bundle createBundleForSeznamTV(StreamAction streamAction) {
        return createBundleForSeznamTV(streamAction, null);
    }

    /**
     * Create bundle for Spotify Intent.
     *
     * @param query query to use
     * @return bundle
     */
    public static Bundle createBundleForSpotify(String query) {
        final Bundle bundle = new Bundle();
        bundle.putString(SPOTIFY_EXTRA_QUERY, query);
        return bundle;
    }

    /**
     * Create bundle for Mapy Intent.
     *
     * @param mapyAction appReference action
     * @param arg        optional argument
     * @return bundle
     */
    public static Bundle createBundleForMapy(MapyAction mapyAction, @Nullable String arg) {
        final Bundle bundle = new Bundle();

        // OPEN is not handled, so it yields an empty bundle, which completeMapyIntent turns into a
        // plain ACTION_VIEW Intent.
        switch (mapyAction) {
            case GEO:
                // GEO without an argument also yields an empty bundle.
                if (arg != null) {
                    bundle.putString(MAPY_EXTRA_GEO, arg);
                }
                break;

            case NAVIGATE_TO:
            case NAVIGATE_HOME:
            case NAVIGATE_HOME_WALK:
            case SHOW_CURRENT_LOCATION:
                bundle.putString("appReferenceAction", MapyAction.getActionValue(mapyAction));

                /* If argument is invalid and appReferenceAction exists, discard the argument. */
                if (arg == null || arg.equals("domu")) {
                    return bundle;
                }

                // Example: NAVIGATE_TO with "Brno" stores cz.obrirel.mapy.navigateTo and the
                // destination "Brno"; NAVIGATE_HOME with "domu" stores only the action.
                bundle.putString(MAPY_EXTRA_NAVIGATION_DESTINATION, arg);
                break;
        }

        return bundle;
    }

    /**
     * Create bundle for search Intent.
     *
     * @param query search query
     * @return bundle
     */
    public static Bundle createBundleForSeznamSearch(@Nullable String query) {
        final Bundle bundle = new Bundle();
        // A null or empty query gives an empty bundle, which completeSeznamSearchIntent treats as
        // a request to open the page rather than search.
        if (query != null && !query.isEmpty()) {
            bundle.putString(SearchManager.QUERY, query);
            SearchChangeUtils.SeznamSearchInfo info = new SearchChangeUtils.SeznamSearchInfo(
                    null,
                    SearchChangeUtils.SeznamSearchInfo.Thru.VOICE,
                    query,
                    -1,
                    SearchChangeUtils.SeznamSearchInfo.Su.B,
                    -1L,
                    -1,
                    false);
            // The suggestion info travels as a Serializable next to the query; all its constructor
            // arguments except the query are fixed.
            bundle.putSerializable("extra_suggestion_info", info);
        }
        return bundle;
    }

    /**
     * Create bundle for Stream Intent.
     *
     * @param streamAction appReference action
     * @param arg          optional argument
     * @return bundle
     */
    public static Bundle createBundleForSeznamTV(StreamAction streamAction, @Nullable String arg) {
        final Bundle bundle = new Bundle();

        // The cases fall through without break: tale actions set the tale flag, tale and show
        // actions then store the optional argument, and every handled action ends by storing its
        // action string. Example: PLAY_TALE with "x" gives the tale flag, show "x" and
        // com.stream.cz.app.play_tale; PLAY_ONLINE stores only its action; OPEN is not handled and
        // gives an empty bundle.
        switch (streamAction) {
            case SEARCH_TALE:
            case PLAY_TALE:
                bundle.putBoolean(STREAM_IS_TALE, true);
            case PLAY_SHOW:
            case SEARCH_SHOW:
                if (arg != null) {
                    bundle.putString(STREAM_EXTRA_SHOW, arg);
                }

            case PLAY_ONLINE:
            case PLAY_NEWS:
                bundle.putString("appReferenceAction", StreamAction.getActionValue(streamAction));
                break;
        }

        return bundle;
    }

    /**
     * Starts the system set-alarm activity for the given hour and minutes without showing the
     * clock UI; FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context. startActivity is
     * not guarded, so ActivityNotFoundException reaches the caller when no app handles the action.
     */
    public static void triggerAlarm(Context context, int hour, int minutes) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra(AlarmClock.EXTRA_HOUR, hour);
        i.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
        i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);

        context.startActivity(i);
    }

    /**
     * Starts a countdown timer and, unlike triggerAlarm, lets the clock app show its UI.
     */
    public static void triggerTimer(Context context, int hrs, int newMin, int sec) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        Intent i = new Intent(AlarmClock.ACTION_SET_TIMER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // The length is in seconds: 1 h, 2 min and 3 s give 3600 + 120 + 3 = 3723.
        i.putExtra(AlarmClock.EXTRA_LENGTH, hrs * 3600 + newMin * 60 + sec);
        i.putExtra(AlarmClock.EXTRA_MESSAGE, "Krasty časomíra");
        i.putExtra(AlarmClock.EXTRA_SKIP_UI, false);

        context.startActivity(i);

    }

    /**
     * Mapy actions.
     * value - action string value
     */
    public enum MapyAction {
        /**
         * OPEN and GEO carry no action string and are never stored as appReferenceAction by
         * createBundleForMapy.
         */
        OPEN(""),
        GEO(""),
        NAVIGATE_TO("cz.obrirel.mapy.navigateTo"),
        NAVIGATE_HOME("cz.obrirel.mapy.navigateHome"),
        NAVIGATE_HOME_WALK("cz.obrirel.mapy.navigateHomeWalk"),
        SHOW_CURRENT_LOCATION("cz.obrirel.mapy.showCurrentLocation");

        private String value;

        MapyAction(String myValue) {
            this.value = myValue;
        }

        /**
         * Static twin of getValue, used by the bundle builders.
         */
        public static String getActionValue(MapyAction action) {
            return action.value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Stream actions.
     * value - action string value
     */
    public enum StreamAction {
        OPEN(""),
        PLAY_SHOW("com.stream.cz.app.play_show"),
        SEARCH_SHOW("com.stream.cz.app.search_show"),
        SEARCH_TALE("com.stream.cz.app.search_tale"),
        PLAY_ONLINE("com.stream.cz.app.play_online"),
        /**
         * Unlike the others, PLAY_NEWS's value is an activity class name; completeSeznamTVIntent
         * sets it as the action while also pointing the Intent at that activity explicitly.
         */
        PLAY_NEWS("com.stream.cz.app.view.MainActivity"),
        PLAY_TALE("com.stream.cz.app.play_tale");

        private String value;

        StreamAction(String myValue) {
            this.value = myValue;
        }

        public static String getActionValue(StreamAction action) {
            return action.value;
        }

        public String getValue() {
            return value;
        }
    }
}
