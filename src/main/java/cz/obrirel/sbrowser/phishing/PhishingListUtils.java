package cz.obrirel.sbrowser.phishing;

import java.net.URI;

final class PhishingListUtils {

    public PhishingListUtils() {

    }

    /**
     * Normalizes url to lower-cased host followed by the raw path without a trailing "/".
     * Falls back to the lower-cased input if the url cannot be parsed.
     */
    public static String normalizeUrlForPhishingList(String url) {
        // A leading dot, as in ".example.com", is dropped so the rest parses as a host or a path.
        if (url.startsWith(".")) {
            url = url.substring(1);
        }
        try {
            URI uri = new URI(url);
            String path = uri.getRawPath();
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // Without a scheme the host is null and the whole input ends up in the path. For
            // example, "Example.com/a/" gives "example.com/a".
            final String host = uri.getHost() == null ? "" : uri.getHost();
            final String result = host + path;
            return result.toLowerCase();
        } catch (Exception e) {
            return url.toLowerCase();
        }
    }
}
