/*
 * Builds login API URLs and prepares HttpURLConnection objects for its JSON requests.
 * RusHashLoader and SessionLoader call createUrl with an OP_ constant, then initConnection, then
 * write the request body.
 */
package cz.obrirel.sbrowser.synchro.rest;

import android.text.TextUtils;

import cz.obrirel.sbrowser.helper.Utils;

import java.net.HttpURLConnection;

public class LoginRequest {

    public static final boolean LOG = false;

    private static final String URL = "https://auth.example:443/api/v1/";
    /**
     * Both timeouts are in milliseconds, 10 seconds each.
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;

    // Ops
    public static final String OP_SESSION = "sessions";
    /**
     * This is the same path as OP_SESSION; a check differs only by using PUT and appending the
     * cookie segment.
     */
    public static final String OP_SESSION_CHECK = "sessions";
    public static final String OP_RUS_HASH = "user/properties/pwd_manager_hash";

    public static String createUrl(String op, String ... params) {
        StringBuilder url = new StringBuilder(URL + op);

        if (params != null) {
            for (String param : params) {
                // ignore empty param values
                if (TextUtils.isEmpty(param)) continue;
                // use the encoding to make the URL safe
                url.append('/').append(Utils.urlEncode(param));
            }
        }

        return url.toString();
    }

    /**
     * Must run before getOutputStream, because the method and headers cannot be changed once the
     * connection is open. Redirects are disabled, so 3xx codes reach the caller.
     */
    public static void initConnection(HttpURLConnection con, String method) throws Exception {
        con.setRequestMethod(method);
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setConnectTimeout(CONNECTION_TIMEOUT);
        con.setReadTimeout(READ_TIMEOUT);
        // set the headers
        con.addRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.addRequestProperty("Accept", "application/json");
        con.setInstanceFollowRedirects(false);
    }

}
