/*
 * Holds process-wide sign-in settings in static fields: API base addresses, avatar and return
 * addresses, the default server choice and a user agent string. The Host enum pairs an API base
 * with a default domain, and its host field can be changed at run time.
 */
package cz.obrirel.auth.okhttp;

public class SznAuthorizationConfig {

    public static final String RUSPROXY_DEV = "https://login.szn.dev/api/v1/";
    public static final String RUSPROXY_PROD = "https://login.szn.cz/api/v1/";
    public static final String RUSPROXY_TEST = "https://login.szn.test/api/v1/";

    /**
     * Avatar server for Production server: https://i.im.cz/avatar/
     * Avatar server for Development server: https://i.im.dev/avatar/
     */
    public static final String AVATAR_CZ = "https://i.im.cz/avatar/";
    public static final String AVATAR_DEV = "https://i.im.dev/avatar/";

    public static final String RETURN_URL_PROD = "https://www.obrirel.cz/";
    public static final String RETURN_URL_DEV = "https://www.seznam.dev/";

    public static enum Host {
        Prod(RUSPROXY_PROD, "obrirel.cz"),
        Dev(RUSPROXY_DEV, "seznam.dev"),
        /**
         * Test keeps its own API base but shares its default domain with Prod.
         */
        Test(RUSPROXY_TEST, "obrirel.cz");

        /** A setting: a run may point it at another server, as the tests do at the sign-in stand-in. */
        public String host;
        public final String defaultDomain;
        Host(String host, String defaultDomain) {
            this.host = host;
            this.defaultDomain = defaultDomain;
        }
    }

    /**
     * Starts empty, and the authorization interceptor adds a User-Agent header only when this is
     * non-empty.
     */
    private static String USER_AGENT = "";
    private static Host sDefaultHost = Host.Prod;

    public static Host getDefaultHost() {
        return sDefaultHost;
    }

    /**
     * Takes null without a check, and getDefaultHost then returns null.
     */
    public static void setDefaultHost(Host defaultHost) {
        sDefaultHost = defaultHost;
    }

    public static String getUserAgent() {
        return USER_AGENT;
    }

    public static void setUserAgent(String userAgent) {
        USER_AGENT = userAgent;
    }
}
