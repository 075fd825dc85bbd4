/*
 * Gson model for an HTTP request the page asks the app to perform. token and requestId identify
 * the session and the request; Content carries the method, the URL, the headers as a raw JSON
 * object and the body. parse() returns null after logging bad JSON.
 */
package cz.obrirel.sbrowser.translator.api;

import cz.obrirel.sbrowser.analytics.Analytics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class TranslatorJsPostData {

    public String token;
    public String requestId;
    public Content content;

    public static class Content {
        public String method;
        public String url;
        public JsonObject headers;
        public String data;
    }

    public static TranslatorJsPostData parse(String json) {
        try {
            return (TranslatorJsPostData) new Gson().fromJson(json, TranslatorJsPostData.class);
        } catch(Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }
}
