/*
 * Holds one feedback submission and posts it to SERVER_URL as a form-encoded POST. The caller
 * fills name, email, msg and types, while the ssid and user agent are fixed when the object is
 * built. createMethodRequest wraps send in a MethodRequest so the caller can run it elsewhere;
 * FeedbackActivity runs it on its own thread. send joins subject, text, from and an optional
 * base64 log attachment, and treats any status other than 202 as a failure.
 */
package cz.obrirel.sbrowser.help.feedback;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.exception.HttpURLConnectionException;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.FileLoggingTree;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Feedback {

    /** The feedback service (a setting, which tests point at a stand-in). */
    public static String SERVER_URL = "https://feedback.example/feedback/app";

    /**
     * Parameter name for the log attachment, which is always the last field in the request body.
     */
    public static final String ATTACHMENT_PREFIX = "attachment=";
    private static final String SUBJECT_PREFIX = "Android - ";
    private static final String SUBJECT_DIVIDER = ", ";

    /**
     * These labels go into the subject exactly as written, so editing them changes what the server
     * receives.
     */
    public static final String TYPE_ERROR = "Chyba ve funkcionalite";
    public static final String TYPE_IMPROVEMENT = "Napad na zlepseni";
    public static final String TYPE_MISSING_FEATURE = "Chybi funkcionalita";
    public static final String TYPE_LIKE_FEATURE = "Neco se mi líbí";

    private final String ssid;
    private final String userAgent;

    /**
     * Public and set directly by the caller before send; a null value appears as the word "null"
     * in the text field, because StringBuilder.append writes nulls that way.
     */
    public String name;
    public String email;
    public String msg;
    public Set<String> types;

    public Feedback(String ssid, String userAgent) {
        this.ssid = ssid;
        this.userAgent = userAgent;
        // types starts empty and, as a HashSet, ignores duplicates and keeps no particular order.
        this.types = new HashSet<>();
    }

    public MethodRequest<Void> createMethodRequest() {
        MethodRequest.Builder<Void> b = new MethodRequest.Builder<>();
        b.setInstance(this);
        // The method is named by a string, so the compiler cannot catch it if send is renamed.
        b.setMethod("send");
        return b.build();
    }

    public void send() throws Exception {
        HttpURLConnection c = null;
        try {

            URL url = new URL(SERVER_URL);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Ten-second limits for connecting and for reading; a timeout reaches the caller as an
            // exception thrown from send.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            // The response body is never read; only the status code matters. Input stays on:
            // getResponseCode reads the response, which the JDK's connection refuses without it.

            byte[] output = createRequestBody().getBytes("UTF-8");

            // The body is written and the stream closed before the status is requested.
            OutputStream os = c.getOutputStream();
            os.write(output);
            os.close();

            long result = c.getResponseCode();

            // Only 202 Accepted counts as success, so even a 200 OK is treated as a failure and
            // throws.
            if (result != HttpURLConnection.HTTP_ACCEPTED) {
                String msg = "Could not send feedback: " + result;
                Exception ex = new HttpURLConnectionException(msg, result);
                // The failure is recorded in analytics and then rethrown, so the caller still sees
                // it; FeedbackActivity uses its type to pick the error dialog.
                Analytics.logNonFatalException(ex);
                throw ex;
            }

        } finally {
            if (c != null) {
                // The disconnect runs in finally, so it happens on success, on a non-202 status
                // and on an I/O exception.
                c.disconnect();
            }
        }
    }

    /**
     * The result has the form subject=...&text=...&from=..., and &attachment=... is added only
     * when the latest log has content.
     */
    public String createRequestBody() {
        // the log attachment is appended as the last parameter
        return buildSubject() + "&" + buildText() + "&" + buildFrom() + buildAttachmentWithLastLog();
    }

    @NonNull
    private String buildAttachmentWithLastLog() {
        // When the latest log is empty this method returns an empty string, and the body then ends
        // with the from field.
        File lastLog = FileLoggingTree.getLatestLogFile(Application.getAppContext());
        String logContent = FileLoggingTree.readLogFile(lastLog);
        String encodedLog = "";

        if (!TextUtils.isEmpty(logContent)) {
            // NO_WRAP keeps the base64 on one line and URL_SAFE avoids the '+' and '/' characters;
            // the result is still URL-encoded like the other values. getBytes() uses the platform
            // default charset.
            encodedLog = Base64.encodeToString(logContent.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            encodedLog = "&" + ATTACHMENT_PREFIX + Utils.urlEncode(encodedLog);
        }
        return encodedLog;
    }

    private String buildFrom() {
        StringBuilder sb = new StringBuilder("from=");
        sb.append(Utils.urlEncode(email));

        return sb.toString();
    }

    /**
     * Joins the types with ", " only between items. For example, the two types TYPE_ERROR and
     * TYPE_IMPROVEMENT give "Android - " followed by both labels in HashSet order. An empty set
     * gives just "Android - ".
     */
    private String buildSubject() {
        StringBuilder sb = new StringBuilder();

        sb.append(SUBJECT_PREFIX);

        Iterator<String> iter = types.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(SUBJECT_DIVIDER);
            }
        }

        StringBuilder b = new StringBuilder("subject=");
        b.append(Utils.urlEncode(sb.toString()));

        return b.toString();
    }

    /**
     * Builds a multi-line plain text with the user's fields first, then the ssid, user agent, OS
     * version and device name, and URL-encodes it as one value.
     */
    private String buildText() {
        StringBuilder sb = new StringBuilder();

        sb.append("Jméno: ").append(name).append("\n");
        sb.append("Email: ").append(email).append("\n");
        sb.append("Text: ").append(msg).append("\n\n");
        sb.append("ssid: ").append(ssid).append("\n");
        sb.append("useragent: ").append(userAgent).append("\n");
        sb.append("system: ").append("Android ").append(Utils.getOsVersion()).append("\n");
        sb.append("device: ").append(Utils.getDeviceName()).append("\n");

        StringBuilder b = new StringBuilder("text=");
        b.append(Utils.urlEncode(sb.toString()));

        return b.toString();
    }
}
