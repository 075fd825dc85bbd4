package cz.obrirel.sbrowser.browser;

import android.content.Context;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.Utils;

/**
 * Utilities for WebView error codes and blacklisted domains.
 */
public class BrowserUtils {

    /**
     * Identifier constant used in {@link android.webkit.WebViewClient#onReceivedError(WebView, int, String, String)}
     */
    public static final int ERR_CONNECTION_RESET = -6;
    /**
     * Identifier constant used in {@link android.webkit.WebViewClient#onReceivedError(WebView, int, String, String)}
     */
    public static final int ERR_CONNECTION_REFUSED = -6;
    public static final int ERROR_CACHED_MISSED = -1;

    //region ERROR CODES, UNAVAILABLE NETWORK ERROR CODE
    public static final int ERROR_UNAVAILABLE_NETWORK = 0;
    /**
     * Each code is one below the previous one, giving ERROR_UNKNOWN -1, HOST_LOOKUP -2, CONNECT
     * -6, TIMEOUT -8, BAD_URL -12 and TOO_MANY_REQUESTS -15. These match WebViewClient's ERROR_*
     * values, so inserting or reordering a line shifts every code after it.
     */
    private static final int ERROR_UNKNOWN = ERROR_UNAVAILABLE_NETWORK - 1;
    private static final int ERROR_HOST_LOOKUP = ERROR_UNKNOWN - 1;
    private static final int ERROR_UNSUPPORTED_AUTH_SCHEME = ERROR_HOST_LOOKUP - 1;
    private static final int ERROR_AUTHENTICATION = ERROR_UNSUPPORTED_AUTH_SCHEME - 1;
    private static final int ERROR_PROXY_AUTHENTICATION = ERROR_AUTHENTICATION - 1;
    private static final int ERROR_CONNECT = ERROR_PROXY_AUTHENTICATION - 1;
    private static final int ERROR_IO = ERROR_CONNECT - 1;
    private static final int ERROR_TIMEOUT = ERROR_IO - 1;
    private static final int ERROR_REDIRECT_LOOP = ERROR_TIMEOUT - 1;
    private static final int ERROR_UNSUPPORTED_SCHEME = ERROR_REDIRECT_LOOP - 1;
    private static final int ERROR_FAILED_SSL_HANDSHAKE = ERROR_UNSUPPORTED_SCHEME - 1;
    private static final int ERROR_BAD_URL = ERROR_FAILED_SSL_HANDSHAKE - 1;
    private static final int ERROR_FILE = ERROR_BAD_URL - 1;
    private static final int ERROR_FILE_NOT_FOUND = ERROR_FILE - 1;
    private static final int ERROR_TOO_MANY_REQUESTS = ERROR_FILE_NOT_FOUND - 1;
    //endregion

    private static String[] blackListedDomains = new String[] { "postaonline.cz", "classifieds.example", "lobby.gladiatus.gameforge.com" };


    public static boolean isDomainOnBlackList(String pUrl) {
        if (pUrl == null) {
            return false;
        }

        // The comparison is exact on whatever getDomainFromUrl returns. A subdomain it leaves in
        // place will not match the list.
        String domainName = Utils.getDomainFromUrl(pUrl);
        for (String blackListedDomain : blackListedDomains) {
            if (domainName != null && domainName.equals(blackListedDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param pErrorCode Error code in http protocol (WebView#onReceivedError).
     * @return True if given error code is {@link WebViewClient#ERROR_HOST_LOOKUP}.
     */
    public static boolean isHostNotFindError(int pErrorCode) {
        // Matches -2 only.
        return pErrorCode == ERROR_HOST_LOOKUP;
    }

    /**
     * @param pErrorCode Error code in http protocol (WebView#onReceivedError).
     * @return True if given error code is group of error code which is 404 file not found error.
     */
    public static boolean isKindOf404Error(int pErrorCode) {
        // Treats HOST_LOOKUP (-2) and BAD_URL (-12) as "page not found".
        switch (pErrorCode) {
            case ERROR_HOST_LOOKUP:
            case ERROR_BAD_URL:
                return true;
            default:
                return false;
        }
    }

    /**
     * @param pErrorCode Error code in http protocol (WebView#onReceivedError).
     * @return True if given error code is kind of connection error.
     */
    public static boolean isKindConnectionError(int pErrorCode) {
        return pErrorCode == ERR_CONNECTION_RESET || pErrorCode == ERR_CONNECTION_REFUSED;
    }

    /**
     * @param pContext Context
     * @param pErrorCode Error code in http protocol (WebView#onReceivedError).
     * @return True if given error code is caused by lack of internet connection.
     */
    public static boolean isNetworkError(Context pContext, int pErrorCode) {
        // A network error requires both a lookup or bad-URL code and no network. An offline
        // timeout (-8) returns false.
        return isKindOf404Error(pErrorCode) && !Utils.isNetworkAvailable(pContext);
    }


    /**
     * Translate http protocol error code to string resource containing proper message to be shown to user.
     * @param pErrorCode http protocol error code
     * @return string resource containing proper message to be shown to user.
     */
    public static int mapErrorCodeToResId(int pErrorCode) {
        // HOST_LOOKUP and BAD_URL share one message. Any code not listed, including ERROR_UNKNOWN,
        // maps to the generic unknown-error text.
        switch (pErrorCode) {
            case ERROR_FILE_NOT_FOUND:
                return R.string.error_file_not_found;
            case ERROR_TOO_MANY_REQUESTS:
                return R.string.error_too_many_requests;
            case ERROR_FILE:
                return R.string.error_file;
            case ERROR_TIMEOUT:
                return R.string.error_timeout;
            case ERROR_IO:
                return R.string.error_io;
            case ERROR_CONNECT:
                return R.string.error_connect;
            case ERROR_PROXY_AUTHENTICATION:
                return R.string.error_proxy_authentication;
            case ERROR_AUTHENTICATION:
                return R.string.error_authentication;
            case ERROR_HOST_LOOKUP:
                return R.string.error404_can_try_again;
            case ERROR_UNSUPPORTED_AUTH_SCHEME:
                return R.string.error_unsupported_auth_scheme;
            case ERROR_REDIRECT_LOOP:
                return R.string.error_redirect_loop;
            case ERROR_UNSUPPORTED_SCHEME:
                return R.string.error_unsupported_scheme;
            case ERROR_FAILED_SSL_HANDSHAKE:
                return R.string.error_failed_ssl_handshake;
            case ERROR_BAD_URL:
                return R.string.error404_can_try_again;
            default:
            case ERROR_UNKNOWN:
                return R.string.panel_error_unknown;
        }
    }
}
