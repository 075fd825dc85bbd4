package cz.obrirel.ads.request;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.obrirel.ads.model.BaseModel;
import cz.obrirel.ads.request.cert.TrustCaManagerPlainJava;
import cz.obrirel.ads.worker.ConnectionConfig;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Provides the wrapper and base for all advert http calls.
 * Also it initializes all the basics for http preparation.
 */
public abstract class BaseRequest<RESP extends BaseModel> {

    /**
     * Env type definitions.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvType {
        /**
         * Development env type id.
         */
        int DEV = 3;
        /**
         * Production env type id.
         */
        int PROD = 1;
        /**
         * Test env type id.
         */
        int TEST = 2;
    }

    /**
     * Request method type (GET, POST)
     */
    public enum Method {

        /**
         * toString gives the exact method name that createConnection passes to setRequestMethod.
         */
        GET("GET"), POST("POST");

        private final String text;

        /**
         * Instantiates method from type.
         */
        Method(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Provides base of all builders for http prepare.
     */
    public static abstract class Builder<R extends BaseRequest, B extends Builder> {

        /**
         * Each concrete builder creates this in its constructor, and the setters write straight
         * into it.
         */
        protected R request;

        /**
         * Stores define user agent.
         */
        public B setUserAgent(String userAgent) {

            this.request.userAgent = userAgent;

            // Unchecked cast: B must be the builder's own type, otherwise the caller gets a
            // ClassCastException.
            return (B) this;
        }

        /**
         * Adds defined cookie.
         */
        public B addCookie(HttpCookie cookie) {

            // Cookies keep insertion order, and duplicates are kept.
            this.request.cookies.add(cookie);

            return (B) this;
        }

        /**
         * Adds defined header.
         */
        public B addHeader(String key, String value) {

            // A second value for the same key replaces the first.
            this.request.headers.put(key, value);

            return (B)this;
        }

        /**
         * Removes defined cookie.
         */
        public B removeCookie(HttpCookie cookie) {

            // Removes one cookie equal to the given one.
            this.request.cookies.remove(cookie);

            return (B)this;
        }

        /**
         * Removes defined header.
         */
        public B removeHeader(String key) {

            this.request.headers.remove(key);

            return (B)this;
        }

        /**
         * Adds all defined cookies.
         */
        public B addCookie(Collection<HttpCookie> cookies) {

            this.request.cookies.addAll(cookies);

            return (B)this;
        }

        /**
         * Adds defined header.
         */
        public Builder addHeader(Map.Entry<String, String> header) {

            // Returns the raw Builder, not B, so chaining after this call loses the concrete
            // builder type.
            return addHeader(header.getKey(), header.getValue());
        }

        /**
         * Removes defined cookies.
         */
        public B removeCookie(Collection<HttpCookie> cookies) {

            this.request.cookies.removeAll(cookies);

            return (B)this;
        }

        /**
         * Removes defined header.
         */
        public B removeHeader(Map.Entry<String, String> header) {

            return removeHeader(header.getKey());
        }

        /**
         * Add all headers at once.
         */
        public B addHeader(Map<String, String> headers) {

            this.request.headers.putAll(headers);

            return (B)this;
        }

        /**
         * Remove all defined headers.
         */
        public B removeHeader(Map<String, String> headers) {

            // Only keys are used; each matching header is removed whatever its value.
            for (Map.Entry<String, String> header : headers.entrySet()) {

                removeHeader(header);
            }

            return (B)this;
        }

        /**
         * Builds request result.
         */
        @Nullable
        public abstract R build();
    }

    /**
     * Agent that has accessed the url.
     */
    protected String userAgent = null;

    /**
     * All request related properties.
     */
    protected Map<String, String> requestProperties = new HashMap<>();

    /**
     * Url to retrieve data from.
     */
    protected String url = null;

    /**
     * List of all required cookies.
     */
    protected List<HttpCookie> cookies = new ArrayList<>();

    /**
     * List of all headers.
     */
    protected Map<String, String> headers = new HashMap<>();

    /**
     * Environment type into which it should dial.
     */
    @EnvType
    protected int type = EnvType.PROD;

    /**
     * Method type to query with.
     */
    protected Method method;

    /**
     * Custom SSL provider.
     */
    public static TrustCaManagerPlainJava trustManager = null;


    /**
     * Instantiates base request with required method.
     */
    public BaseRequest(Method method) {
        this.method = method;
    }

    /**
     * Add all request properties like content type and so on.
     */
    public void addRequestProperty(String key, String value) {

        // A later value for the same key replaces the earlier one.
        this.requestProperties.put(key, value);
    }

    /**
     * Creates connection and configure headers and so.
     */
    public HttpsURLConnection createConnection() {


        HttpsURLConnection conn = null;
        // Without a url no connection is opened and null is returned.
        if(this.url != null) {
            try {
                // The url must be https. Any other scheme gives a connection this cast rejects
                // with ClassCastException, which the IOException handler below does not catch. The
                // connection is instrumented for Firebase Performance Monitoring.
                HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL( this.url).openConnection());

                if (this.method == Method.POST) {
                    // A POST must enable output before a body can be written.
                    connection.setDoOutput(true);
                }

                // The static trust manager is shared by every request; once set, all connections
                // created afterwards use its socket factory.
                if(trustManager != null) {
                    connection.setSSLSocketFactory(trustManager.sslContext.getSocketFactory());
                }

                // Timeouts must be set before the connection is opened.
                connection.setReadTimeout(ConnectionConfig.ReadTimeout);
                connection.setConnectTimeout(ConnectionConfig.ConnectionTimeout);
                // An unsupported method name throws ProtocolException, an IOException, so null is
                // returned.
                connection.setRequestMethod(this.method.toString());

                for (Map.Entry<String, String> entry : this.requestProperties.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                // Headers are applied after request properties, so a header with the same key
                // overrides the property, such as the default User-Agent.
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                // Cookies are joined with "; " only between entries. Cookies a, b and c give "a;
                // b; c", each rendered by HttpCookie.toString.
                StringBuilder cookieValue = new StringBuilder();
                Iterator<HttpCookie> iterator = this.cookies.iterator();

                while (iterator.hasNext()) {
                    HttpCookie cookie = iterator.next();

                    cookieValue.append(cookie.toString());
                    if (iterator.hasNext()) {
                        cookieValue.append(';');
                        cookieValue.append(' ');
                    }
                }

                // No Cookie header is sent when there are no cookies.
                if (cookieValue.length() > 0) {
                    connection.setRequestProperty("Cookie", cookieValue.toString());
                }

                conn = connection;

            } catch (IOException e) {
                // a connection that failed to set up is not returned
            }
        }

        return conn;
    }

    public abstract String getPayload();

    public abstract  List<RESP> response(String payload);

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live list; changes made through it affect later connections.
     */
    public List<HttpCookie> getCookies() {
        return cookies;
    }

    /**
     * Returns the live map, as with cookies.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getEnvType() {
        return type;
    }
}
