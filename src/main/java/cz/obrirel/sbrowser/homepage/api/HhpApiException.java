package cz.obrirel.sbrowser.homepage.api;

import cz.obrirel.sbrowser.analytics.Analytics;

/**
 * Exceptions for HHP API are logged using this class.
 */
class HhpApiException extends Exception {

    public HhpApiException(String msg) {
        super (msg);
    }

    /**
     * Wraps the message in an exception so Analytics records it as a non-fatal; it is never
     * thrown.
     */
    public static void logException(String msg) {
        Analytics.logNonFatalException(new HhpApiException(msg));
    }
}
