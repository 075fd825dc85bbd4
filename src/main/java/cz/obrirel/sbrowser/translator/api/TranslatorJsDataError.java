package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;

import unnamed.JsonConverter;

public class TranslatorJsDataError {

    public String token;
    public String message;

    public static TranslatorJsDataError parse(String json) {
        try {
            return (TranslatorJsDataError) new JsonConverter().fromJson(TranslatorJsDataError.class, json);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
