/*
 * Gson model for error reports from the page's scripts. A payload that fails to parse is logged as
 * a non-fatal exception and yields null, so that error is dropped.
 */
package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;

import com.google.gson.Gson;

public class TranslatorJsDataError {

    public String token;
    public String message;

    public static TranslatorJsDataError parse(String json) {
        try {
            return (TranslatorJsDataError) new Gson().fromJson(json, TranslatorJsDataError.class);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
