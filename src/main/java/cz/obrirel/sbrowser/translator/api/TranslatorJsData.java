/*
 * Gson model for detect, translate and translate-back replies from the page. parse() logs any
 * failure as a non-fatal exception and returns null, and the callers drop such a reply.
 */
package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;

import com.google.gson.Gson;

public class TranslatorJsData {

    public String type;
    public String token;
    public String methodName;

    public Body body;

    public static class Body {
        public String detectedLanguage;
        public boolean isEmail;
    }

    public static TranslatorJsData parse(String json) {
        try {
            return (TranslatorJsData) new Gson().fromJson(json, TranslatorJsData.class);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
