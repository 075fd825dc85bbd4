package cz.obrirel.sbrowser.banner;

import android.net.ParseException;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to download information from google play store, and check for rating.
 */
public class RatingLoader {

    public static final String GOOGLE_PLAY_DETAIL_URL = "https://play.google.com/store/apps/details?id=%s";
    public static final String GOOGLE_PLAY_RATING_REGEX = "Rated ([0-9\\.]+) stars";
    public static final double MAX_RATING = 5.0;

    private static final int MAX_ATTEMPTS = 3;

    static public class HttpNotFoundException extends Exception {
        private static final long serialVersionUID = 7175532891433461186L;

        private HttpNotFoundException() {}
    }

    static public class FileDownloadException extends Exception {
        private static final long serialVersionUID = -4936141324947309090L;

        private FileDownloadException() {}
    }

    /**
     * Analyze html (string) for rating value
     *
     * @param html html as String
     * @return rating
     */
    private static double parseHtmlForRating(String html, PersistentConfig persistentConfig) {
        double rating = -1;

        // The pattern comes from the config, not from GOOGLE_PLAY_RATING_REGEX, and it must have a
        // capturing group 1. Without one, group(1) throws, the exception is only logged, and the
        // method then fails with ParseException.
        Pattern pattern = Pattern.compile(persistentConfig.getGooglePlayRatingRegex());
        Matcher matcher = pattern.matcher(html);

        if (matcher.find()) {
            try {
                rating = Double.parseDouble(matcher.group(1));
            } catch (Exception ex) {
                Analytics.logNonFatalException(ex);
            }
        }

        // -1 marks "no rating". No match, an unparsable number and a parsed negative value all end
        // here. With the default pattern, "Rated 4.3 stars" yields 4.3.
        if (rating < 0) {
            throw new ParseException("Can't be parced.");
        }

        return rating;
    }

    /**
     * Getting "google play detail url" based on packageName
     *
     * @param packageName application's package name
     * @return google play url
     */
    private static String getGooglePlayUrl(String packageName, PersistentConfig persistentConfig) {
        String res;
        res = String.format(persistentConfig.getGooglePlayDetailUrl(), packageName);

        return res;
    }

    /**
     * Load Rating from "Google Play Internal Website" for given packageName
     *
     * @param packageName package to get rating for
     * @return rating as double
     * @throws Exception throws all Exceptions
     */
    public static double load(String packageName, PersistentConfig persistentConfig) throws Exception {
        String html;
        String gPUrl;

        double rating = -1;

        gPUrl = getGooglePlayUrl(packageName, persistentConfig);

        do {
            try {
                html = downloadGooglePlayDetailHtml(gPUrl);
            } catch (FileDownloadException e) {
                // A download failure reaches callers as a bare Exception. A parse failure
                // propagates as ParseException.
                throw new Exception();
            }

            rating = parseHtmlForRating(html, persistentConfig);
        } while (false);

        return rating;
    }

    /**
     * Download the Google Play detail page, retrying on failure.
     *
     * @param url url for downloading
     * @return html as String
     * @throws FileDownloadException when no attempt succeeded
     */
    private static String downloadGooglePlayDetailHtml(String url) throws FileDownloadException {
        String res = null;
        HttpURLConnection connection;
        BufferedReader br;

        int attempt = MAX_ATTEMPTS;

        // Post-decrement with MAX_ATTEMPTS = 3 checks 3, 2, 1 and 0, so the body runs three times
        // at most.
        while (attempt-- > 0) {
            br = null;
            connection = null;

            try {
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

                if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // The catch below swallows this like any other failure, so a 404 uses up an
                    // attempt and is retried.
                    throw new HttpNotFoundException();
                }

                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }

                res = sb.toString();

                // Leave only after the whole body has been read. This keeps res non-null exactly
                // when an attempt succeeded.
                break;
            } catch (Exception ignore) {

            } finally {
                // Runs on every attempt, including the successful break, so each connection is
                // closed before the next try.
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ignore) {} // NOP

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        if (res == null) {
            throw new FileDownloadException();
        }

        return res;
    }
}
