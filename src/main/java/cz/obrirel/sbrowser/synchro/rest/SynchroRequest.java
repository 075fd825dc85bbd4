/*
 * Builds URLs and prepares connections for the replica sync server. Each URL names a tree
 * (PWD_TREE or FAV_TREE), an optional id and optional query options. initConnection authenticates
 * every request by sending the account's ds cookie and user agent as headers.
 */
package cz.obrirel.sbrowser.synchro.rest;

import android.text.TextUtils;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;

import java.net.HttpURLConnection;

public class SynchroRequest {

    public static final String PWD_TREE = "pwd";
    public static final String FAV_TREE = "fav";

    public static final String OP_FULLSYNC = "fullsync";
    public static final String OP_CHANGELOG = "changelog";
    public static final String OP_KEYS = "keys";

    private static final String URL = "https://replica.example:443/";
    /**
     * The read timeout of 60 seconds is far longer than the 15-second connect timeout and the
     * login API's 10 seconds.
     */
    private static final int CONNECTION_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    public static String createUrl(String tree, String id, String op, String rev, long clientTime) {
        StringBuilder url = new StringBuilder(URL + tree);
        // the key segment is skipped when empty
        if (!TextUtils.isEmpty(id)) {
            // use the encoding to make the URL safe
            url.append('/').append(Utils.urlEncode(id));
        }

        url.append('?');
        if (!TextUtils.isEmpty(op)) url.append("op=").append(op).append('&');
        if (!TextUtils.isEmpty(rev)) url.append("rev=").append(rev).append('&');
        if (clientTime != -1L) url.append("client_time=").append(clientTime).append('&');

        return url.toString();
    }

    public static void initConnection(HttpURLConnection con, SynchroAccount account, String method) throws Exception {
        con.setRequestMethod(method);
        // PUT only writes, GET only reads, and DELETE does neither; any other method keeps
        // HttpURLConnection's defaults.
        if ("PUT".equals(method)) {
            con.setDoOutput(true);
            con.setDoInput(false);
        } else if ("GET".equals(method)) {
            con.setDoOutput(false);
            con.setDoInput(true);
        } else if ("DELETE".equals(method)) {
            con.setDoOutput(false);
            con.setDoInput(false);
        }
        con.setConnectTimeout(CONNECTION_TIMEOUT);
        con.setReadTimeout(READ_TIMEOUT);
        // set the headers
        con.addRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.addRequestProperty("Accept", "application/hal+json");
        // setRequestProperty replaces any earlier Cookie header, whereas the other headers are
        // added with addRequestProperty.
        con.setRequestProperty("Cookie", "ds=" + account.dsCookie);
        con.addRequestProperty("User-Agent", account.userAgent);
        con.setInstanceFollowRedirects(false);
    }


}
