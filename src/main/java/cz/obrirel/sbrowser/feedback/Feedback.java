/*
 * Collects a user's feedback form, encodes it as an application/x-www-form-urlencoded body and
 * POSTs it to a fixed feedback endpoint. Callers fill the public name, email, types and msg
 * fields, and may clear addAttachment, before calling send or createMethodRequest.
 * createRequestBody assembles the subject, text, from and optional attachment parts, each already
 * URL-encoded by its own builder. send blocks on network I/O, so createMethodRequest hands it to
 * Async.runAsync and returns the resulting Job. Any failure, including a status other than 202,
 * leaves send as the original exception.
 */
package cz.obrirel.sbrowser.feedback;

import android.text.TextUtils;
import android.util.Base64;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.network.HttpConnectionFactoryKt;
import cz.obrirel.sbrowser.exception.HttpURLConnectionException;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.FileLoggingTree;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kotlinx.coroutines.Job;

public class Feedback {

    public String name;
    public String email;
    /**
     * Category labels joined into the subject; as a HashSet, their order in the subject follows
     * hash iteration rather than insertion, and duplicates collapse.
     */
    public Set<String> types;
    public String msg;

    private static final String SUBJECT_PREFIX = "Android - ";
    private static final String SUBJECT_DIVIDER = ", ";

    /**
     * Set once at construction and only ever written into the message text.
     */
    private final String ssid;
    private final String userAgent;

    public static final String ATTACHMENT_PREFIX = "attachment=";

    /**
     * Use this flag to disable attachments of logs to feedback.
     */
    public boolean addAttachment = true;

    private static final String SERVER_URL = "https://software.portal.example/feedback/portal.example";

    public Feedback(String ssid, String useragent) {
        this.ssid = ssid;
        this.userAgent = useragent;

        this.types = new HashSet<>();
    }

    /**
     * Produces "subject=" plus the URL-encoded "Android - " prefix and the types joined by ", ",
     * e.g. types bug and ui give "Android - bug, ui" in set order; an empty set leaves just the
     * prefix.
     */
    private String buildSubject() {
        StringBuilder builder = new StringBuilder();
        builder.append(SUBJECT_PREFIX);
        Iterator<String> iterator = types.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next();
            builder.append(type);
            if (iterator.hasNext()) {
                builder.append(SUBJECT_DIVIDER);
            }
        }
        String subject = builder.toString();
        return "subject=" + Utils.urlEncode(subject);
    }

    private String buildText() {

        String name = this.name;
        String email = this.email;
        String msg = this.msg;
        String ssid = this.ssid;
        String useragent = this.userAgent;
        String system = Utils.getOsVersion();
        String device = Utils.getDeviceName();

        // String concatenation turns any unset field into the literal text "null" rather than
        // failing.
        String rawBuffer = "Jméno: "+name+"\n"
                +"Email: "+email+"\n"
                +"Text: "+msg+"\n"
                +"\n"
                +"ssid: "+ssid+"\n"
                +"useragent: "+useragent+"\n"
                +"system: Android "+system+"\n"
                +"device: "+device+"\n";

        return "text="+Utils.urlEncode(rawBuffer);
    }

    private String buildFrom() {
        return "from=" + Utils.urlEncode(email);
    }

    private String buildAttachmentWithLastLog() {
        File logFile = FileLoggingTree.getLatestLogFile(Application.getAppContext());
        String log = FileLoggingTree.readLogFile(logFile);

        if (!TextUtils.isEmpty(log)) {
            // The log is Base64-encoded in URL-safe form without line breaks and then URL-encoded
            // as well; the leading "&" is included here because createRequestBody appends this
            // part with no separator of its own.
            return "&attachment=" + Utils.urlEncode(Base64.encodeToString(log.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        }

        return "";
    }

    public void send() {
        Charset encoding = StandardCharsets.UTF_8;

        HttpURLConnection con = null;
        try {
            URL url = new URL(SERVER_URL);
            con = HttpConnectionFactoryKt.openConnectionWithUA(url);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setConnectTimeout(10000);    //set timeout to 10 seconds
            con.setReadTimeout(10000);
            con.setDoOutput(true);
            // No response body is read; only the status code is used.
            con.setDoInput(false);

            String data = createRequestBody();
            // The body is encoded as UTF-8 to match the percent-encoded form fields.
            byte[] myData = data.getBytes(encoding);
            OutputStream out = con.getOutputStream();
            out.write(myData);
            out.close();

            long status = con.getResponseCode();

            // Only 202 Accepted counts as success; any other code, including 200, is logged as a
            // non-fatal exception and thrown.
            if(status != HttpURLConnection.HTTP_ACCEPTED) {
                String message = "Could not send feedback: "+status;
                HttpURLConnectionException exception = new HttpURLConnectionException(message,status);
                Analytics.logNonFatalException(exception);
                throw exception;
            }

        } catch (Exception e) {
            // sneakyThrow itself throws, so this throw is never reached; it only ends the catch
            // block so send need not declare checked exceptions, and the caller sees the original
            // exception type, e.g. an IOException from a timeout.
            throw Feedback.<RuntimeException>sneakyThrow(e);
        } finally {
            if (con != null) {
                // Runs on success and failure alike, releasing the connection after the status was
                // read or an exception occurred.
                con.disconnect();
            }
        }
    }

    /**
     * The order is subject, text, from, then the attachment that carries its own "&"; when
     * addAttachment is true this also reads the latest log file from disk.
     */
    public String createRequestBody() {
        String subject = buildSubject();
        String from = buildFrom();
        String text = buildText();
        String attachment = addAttachment ? buildAttachmentWithLastLog() : "";

        StringBuilder builder = new StringBuilder();
        builder.append(subject);
        builder.append("&");
        builder.append(text);
        builder.append("&");
        builder.append(from);
        builder.append(attachment);

        return builder.toString();
    }

    /**
     * Runs send away from the caller's thread through Async.runAsync; exceptions from send
     * propagate out of invokeOrThrow to that helper.
     */
    public Job createMethodRequest() {
        return Async.runAsync(new ThrowingFunction<Void>() {
            @Override
            public Void invokeOrThrow() {
                Feedback.this.send();
                return null;
            }
        }, null);
    }

    // Rethrows any exception unchanged without declaring it, as send() declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
