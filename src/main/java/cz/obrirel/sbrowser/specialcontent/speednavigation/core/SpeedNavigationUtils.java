/*
 * Turns URLs and host names into short display titles for speed-navigation tiles. createTitle gets
 * a host through Uri, removes leading short labels and "www" with removeShortDomains, replaces
 * dots with spaces and passes the result to Utils.capitalizeFirst. createTitleWithoutTLD drops the
 * last space-separated word and swaps two exact results for fixed names.
 * createSpeedNavigationLikeTitle chooses between a stored page title and a host-derived title.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import android.net.Uri;
import android.text.TextUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SpeedNavigationUtils {

    /**
     * Domain entries always get createTitle(url); others use the capitalized title, falling back
     * to createTitle(url) when it is empty.
     */
    private static String createSpeedNavigationLikeTitle(boolean isDomain, String url, String title) {
        if (isDomain) {
            return createTitle(url);
        } else if (!TextUtils.isEmpty(title)) {
            return Utils.capitalizeFirstKeepTheRest(title);
        } else {
            return createTitle(url);
        }
    }

    /**
     * Traced case by case, a non-empty title is always returned capitalized, and an empty or null
     * one falls back to the host title without its last word, whatever isUrlDomain is.
     */
    public static String createSpeedNavigationLikeTitle(final boolean isDomain, final String url, final String host, final String title) {
        boolean isUrlDomain = isDomain;
        if (!isUrlDomain) {
            isUrlDomain = Utils.getCleanDomainWithPathFromUrl(url).equals(host);
        }

        if (!TextUtils.isEmpty(title) && isUrlDomain) {
            return Utils.capitalizeFirstKeepTheRest(title);
        }
        if (isUrlDomain) {
            return createTitleWithoutTLD(createTitle(host));
        }
        if (!TextUtils.isEmpty(title)) {
            return Utils.capitalizeFirstKeepTheRest(title);
        }
        return createTitleWithoutTLD(createTitle(host));
    }

    public static String createSpeedNavigationLikeTitle(final String url, final String host, final String title) {
        // The host is passed as the url argument of the private overload, with isDomain true when
        // the reduced url equals the host.
        return createSpeedNavigationLikeTitle(Utils.getCleanDomainWithPathFromUrl(url).equals(host), host, title);
    }

    public static String createTitle(final String domain) {
        if(domain == null) {
            return "";
        }
        try {
            return composeTitle(getShortDomainForDisplay(domain), removeShortDomains(domain));
        } catch (Exception ex) {
            Analytics.logNonFatalException(new Exception(
                    "Speed Nav - createTitle failed for: " + domain + " with message: " + ex.getMessage()));
        }

        return domain;
    }

    public static String createTitleWithoutTLD(final String domain) {
        // "Example org" splits into ["Example", "org"] and yields "Example"; a single word yields
        // an empty string because the loop never runs.
        final String split[] = domain.split("\\ ");
        StringBuilder accumulator = new StringBuilder();

        for (int i = 0; i < split.length - 1; i++) {
            accumulator.append(" ").append(split[i]);
        }

        final String title = accumulator.toString().replaceFirst("\\ ", "");

        if (title.equals("Televizeseznam")) {
            return "Stream";
        } else if (title.equals("Seznamzpravy")) {
            return "Seznam Zprávy";
        } else {
            return title;
        }
    }

    private static String createHostNameFromUrl(final String url) {
        String fixedUrl = url;

        // The scheme is added only so Uri.parse finds an authority, which may include a port or
        // user info; when it is null the prefixed string is returned.
        if (!fixedUrl.startsWith("http://") && !fixedUrl.startsWith("https://")) {
            fixedUrl = "https://" + fixedUrl;
        }

        Uri parsedUri = Uri.parse(fixedUrl);
        String hostName = parsedUri.getAuthority();

        if (hostName == null) {
            return fixedUrl;
        }

        return hostName;
    }

    public static String getShortDomainForDisplay(final String initialDomain) {
        final String hostName = createHostNameFromUrl(initialDomain);

        String[] split = hostName.split("\\.");

        if (split.length > 2 && split[0].length() < 3 && !split[0].equals("m") && !split[0].equals("t")) {
            return split[0];
        }

        return null;
    }

    public static String removeShortDomains(final String initialDomain) {
        final String domain = createHostNameFromUrl(initialDomain);

        final String[] split = domain.split("\\.");
        final List<String> toModify = new ArrayList<>(Arrays.asList(split));
        int count = 0;
        final int length = toModify.size();

        for (final Iterator<String> iterator = toModify.iterator(); iterator.hasNext(); ) {
            final String item = iterator.next();
            if ((item.length() < 3 || item.equals("www")) && count < length - 2) {
                iterator.remove();
            }
            count++;

            if (count >= length - 2) {
                break;
            }
        }

        StringBuilder accumulator = new StringBuilder();

        for (final String accumulatorItem: toModify) {
            accumulator.append(".").append(accumulatorItem);
        }

        // Labels are rejoined with dots and the leading dot is dropped.
        return accumulator.toString().replaceFirst("\\.", "");
    }

    private static String composeTitle(String domain, final String cleanedFullName) {
        if (domain != null && !TextUtils.isEmpty(domain)) {
            // Both branches return the same value, so for "example.org" the domain argument has no
            // effect and capitalizeFirst receives "example org".
            return Utils.capitalizeFirst(cleanedFullName.replace(".", " "));
        }
        return Utils.capitalizeFirst(cleanedFullName.replace(".", " "));
    }
}
