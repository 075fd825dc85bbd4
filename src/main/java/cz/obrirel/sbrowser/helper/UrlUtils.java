/*
 * Static checks and transforms on URL strings: scheme detection and defaulting, recognizing mail,
 * search, login and promo pages by host, prefix or substring, pulling a return URL out of a query,
 * and reversing domain labels. Most methods treat null or empty input as a negative result rather
 * than throwing; isTfaPromo and reverseDomainOrder need non-null input.
 */
package cz.obrirel.sbrowser.helper;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.BuildVariantUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*",
                    Pattern.CASE_INSENSITIVE);

    private static final Pattern CUSTOM_CONTENT_DISPOSITION_PATTERN =
            Pattern.compile(".*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s.*", Pattern.CASE_INSENSITIVE);

    public static String addProtocolIfMissing(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (getProtocol(url).isEmpty()) {
                return "https://" + url;
            }
        }
        return url;
    }

    public static String getProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Pattern p = Pattern.compile("([a-zA-Z]+):.+");
        Matcher m = p.matcher(url);
        if (m.matches()) {
            String protocol = m.group(1);
            if (protocol != null) {
                return protocol.toLowerCase(Locale.US);
            }
        }
        return "";
    }

    /**
     * Get return url for SSO mobile login
     *
     * @param url url containing the return url parameter
     * @return decoded return url, or null if not found
     */
    public static String getReturnUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;

        // The two spellings are tried in this order, so a URL containing both yields the
        // return_url value whenever that one is found.
        String result = getReturnUrl(url, "return_url");
        if (result != null) return result;

        result = getReturnUrl(url, "returnURL");
        return result;
    }

    public static boolean isEmailNotificationUrl(String url) {
        return url != null &&
                url.equals("https://profil.obrirel.cz/static/account/img/app/logo-email-cz.svg");
    }

    public static boolean isEmailUrl(String urlString) {
        if (urlString == null) return false;

        Uri uri = Uri.parse(urlString);
        if (uri == null) return false;

        final String host = uri.getHost();

        // Hosts are compared exactly, so other subdomains of these domains are not recognized.
        final boolean seznamEmailHost = "email.obrirel.cz".equals(host);
        final boolean emailDotCzHost = "email.cz".equals(host);
        final boolean seznamMobileEmailHost = "m.email.obrirel.cz".equals(host);
        final boolean emailDotCzMobileHost = "m.email.cz".equals(host);

        return seznamEmailHost || emailDotCzHost || seznamMobileEmailHost || emailDotCzMobileHost;
    }

    public static boolean isEmailUrlCompose(String urlString) {
        // isEmailUrl runs first, so a null string returns false before contains is reached. The
        // markers are substring tests on the whole URL, fragment included.
        return isEmailUrl(urlString) && (urlString.contains("#compose") || urlString.contains("newMessageScreen"));
    }

    public static boolean isEmailUrlInbox(String urlString) {
        return isEmailUrl(urlString) && (urlString.contains("#inbox") || urlString.contains("folderId=inbox") || urlString.contains("?hp"));
    }

    public static boolean isEmailUrlLabels(String urlString) {
        return isEmailUrl(urlString) && urlString.contains("#/labels");
    }

    public static boolean isEmailUrlPersonalFolders(String urlString) {
        return isEmailUrl(urlString) && urlString.contains("#/folders");
    }

    public static boolean isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }

    /**
     * Checks whether given URL is a login page.
     *
     * @param url URL to check.
     * @return true if URL is a login page, false otherwise.
     */
    public static boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            // A path segment exactly equal to "autologin" rules the URL out before the prefix
            // test; parsing errors are only printed and the prefix test still decides.
            final List<String> pathElements = Uri.parse(url).getPathSegments();

            if (pathElements.contains("autologin")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Otherwise a login page is recognized only by a plain string prefix of the build
        // variant's login URL.
        return url.startsWith(BuildVariantUtils.getLoginUrl());
    }

    /**
     * Checks whether given url has parameter szn_sbrowser_command with value translate.
     * I.e. url https://www.google.cz/#q=komár&as_qdr=all#szn_sbrowser_command=translate&sl=auto&tl=cs
     * will return TRUE.
     *
     * @param url to check.
     * @return true if parameter szn_sbrowser_command=translate was found in url.
     */
    public static boolean isPageTranslateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.contains("szn_sbrowser_command=translate");
    }

    public static boolean isProtocolOnly(String url) {
        if (TextUtils.isEmpty(url)) return false;

        if (!url.contains("://")) return false;
        String result = url.replaceFirst("://", "");
        return getProtocol(url).equals(result);
    }

    public static boolean isSearchUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) return false;

        Uri url = Uri.parse(urlString);

        // Only this exact host counts; a relative string has a null host and compares as false.
        return "search.obrirel.cz".equals(url.getHost());
    }

    public static boolean isTfaPromo(@NonNull String url) {
        // url must be non-null; the match is exact, so a query string or a trailing slash makes it
        // false.
        return url.equals("https://login.szn.cz/tfa-promo");
    }

    private static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ignored) {
            //ignore - therefore return null
        }
        return null;
    }

    private static String parseContentDispositionUsingCustomRegex(String contentDisposition) {
        try {
            Matcher m = CUSTOM_CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ignored) {
            //ignore - therefore return null
        }
        return null;
    }

    public static String reverseDomainOrder(String domain) {
        List<String> parts = Arrays.asList(domain.split("[.]"));
        Collections.reverse(parts);
        return TextUtils.join(".", parts);
    }

    /**
     * Splits on the raw parameter name, keeps the text after its last occurrence, strips one
     * leading "=", cuts at the first "&" and decodes through Utils.urlDecode. Example:
     * "…?a=1&return_url=https%3A%2F%2Fx&b=2" gives the decoded form of "https%3A%2F%2Fx". The name
     * is matched anywhere in the string, not only as a query key.
     */
    private static String getReturnUrl(String url, String parameterName) {
        if (TextUtils.isEmpty(url)) return null;

        if (!url.contains(parameterName)) return null;

        String[] parts = url.split(parameterName);
        // A URL made only of the parameter name splits into an empty array, hence the length
        // check.
        if (parts == null || parts.length == 0) return null;

        String lastPart = parts[parts.length - 1];
        if (lastPart.startsWith("=")) lastPart = lastPart.substring(1);
        int end = lastPart.indexOf('&');
        if (end >= 0) lastPart = lastPart.substring(0, end);
        lastPart = Utils.urlDecode(lastPart);
        return lastPart;
    }
}
