/*
 * Holds the fixed endpoint URLs and service identifiers the app uses. Several URLs are built by
 * string concatenation on a shared base (LOGIN_URL, API_SOFTWARE_SEZNAM, UCET_URL, PROFILE_URL),
 * so changing a base also moves every endpoint derived from it.
 */
package cz.obrirel.sbrowser.common;

public class Constants {
    public static final boolean TARGET_DEV_SERVERS = false;

    public static final String LOGIN_URL = "https://login.example/";

    /**
     * Has no trailing slash, so each URL derived from it adds its own leading "/", as
     * SOFTWARE_URL, PROMO_STAHNI_PROHLIZEC_URL, PUSH_URL and ICONATOR_API do.
     */
    private static final String API_SOFTWARE_SEZNAM = "https://api.software.example";

    public static final String SYNC_URL = "https://sync.software.example/api/v3/";

    public static final String SOFTWARE_URL = API_SOFTWARE_SEZNAM + "/";

    public static final String LOGIN_API_URL = LOGIN_URL + "api/v1/";

    /**
     * The return_url query value is percent-encoded because it is itself a URL placed inside this
     * one.
     */
    public static final String UCET_URL_WITHOUT_AUTO_LOGIN = LOGIN_URL + "?serviceId=ucet&return_url=https%3A%2F%2Faccount.example%2F";

    public static final String UCET_URL = "https://account.example/";

    public static final String PROMO_STAHNI_PROHLIZEC_URL = API_SOFTWARE_SEZNAM + "/mail-webserver/v1/promo/stahni-prohlizec";

    /**
     * Has the same value as UCET_URL but is a separate constant; CHANGE_PASSWORD_URL is built from
     * this one.
     */
    public static final String PROFILE_URL = "https://account.example/";
    public static final String CHANGE_PASSWORD_URL = PROFILE_URL + "password";
    public static final String PUSH_URL = API_SOFTWARE_SEZNAM + "/push/device/";

    public static final String UCET_API_URL = UCET_URL + "api/v1/";
    public static final String ICONATOR_API = API_SOFTWARE_SEZNAM + "/iconator/v1/iconize";

    public static final String SERVICE_EMAIL = "email";
    public static final String SERVICE_HOMEPAGE = "homepage";
    public static final String SERVICE_UCET = "ucet";
}
