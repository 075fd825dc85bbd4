package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;

import unnamed.JsonConverter;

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
            return (TranslatorJsData) new JsonConverter().fromJson(TranslatorJsData.class, json);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
