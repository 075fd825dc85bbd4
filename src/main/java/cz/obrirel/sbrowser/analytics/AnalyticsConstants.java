/*
 * Event labels and parameter keys shared by the analytics code.
 */
package cz.obrirel.sbrowser.analytics;

public class AnalyticsConstants {

    public static final boolean PRODUCTION_ENABLED = true;


    static final String WA_APP_NAME = "sbrowser";

    public static final String WIDGET = "widget";
    public static final String LOGGED = "logged";
    public static final String WIDGET_EMAIL = "email";
    public static final String WIDGET_SEARCH = "search";

    public static final String SETTINGS_DEFAULT_BROWSER_SET_NAME = "name";

    /**
     * These are package-private, so only analytics classes can use these keys and the app name.
     */
    static final String PHISHING_ORIG_URL = "url";
    static final String PHISHING_TYPE = "type";
}
