package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;

import unnamed.JsonConverter;
import unnamed.RequestHeaders;

public class TranslatorJsPostData {

    public String token;
    public String requestId;
    public Content content;

    public static class Content {
        public String method;
        public String url;
        public RequestHeaders headers;
        public String data;
    }

    public static TranslatorJsPostData parse(String json) {
        try {
            return (TranslatorJsPostData) new JsonConverter().fromJson(TranslatorJsPostData.class, json);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
