/*
 * Reports a page URL and a data type to a fixed stats endpoint as a text/xml POST. The Context
 * overload filters the URL, gathers the user agent, SSID and GSID, and packs them with a string
 * template into a MethodRequest that names this class's six-argument send overload. That overload
 * builds the XML body and performs the request.
 */
package cz.obrirel.sbrowser.srank;

import android.content.Context;
import android.text.TextUtils;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.GsidHandler;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SrankManager {
    private static final String SERVER_URL = "https://stats.example/RPC2";

    /**
     * Returns without sending when the URL is null, empty or not http/https, or when no SSID is
     * stored.
     */
    public static void send(Context context, String datatype, String url) {
        if (url == null || url.isEmpty() || !(url.startsWith("http://") || url.startsWith("https://")))
            return;

        String ua = PersistentConfig.getInstance(context).getUserAgent();
        String ssid = PersistentConfig.getInstance(context).getSSID();
        String gsid = GsidHandler.getGsid();


        if (ssid== null || ssid.isEmpty())
            return;

        if (url.startsWith("https://")) {
            String[] pom = url.replaceFirst("^https://", "").split("/");
            if (pom.length > 1)
                url = "https://" + pom[0] + "/_private_";
        }

        String template = context.getString(R.string.srank_msg);

        // The argument order must match the parameters of send(template, ua, ssid, gsid, datatype,
        // url), since the request names the method "send" and passes these six strings.
        MethodRequest.Builder<Void> builder = new MethodRequest.Builder<>();
        builder.setClass(SrankManager.class);
        builder.setMethod("send");
        builder.addArgument(template);
        builder.addArgument(ua);
        builder.addArgument(ssid);
        builder.addArgument(gsid);
        builder.addArgument(datatype);
        builder.addArgument(url);
        MethodRequest<Void> request = builder.build();

        request.run(null);
    }

    public static void send(String template, String ua, String ssid, String gsid, String datatype, String url) {
        // The checksum covers the URL before XML escaping, so it matches the raw value and not the
        // text in the body.
        final String crc = Utils.textToCRC32InHex(ssid + datatype + url);
        // "&" is replaced first; otherwise the "&" inside "&lt;" or "&gt;" would be escaped again
        // into "&amp;lt;".
        url = url.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

        // The template receives, by position: SSID, escaped URL, data type, checksum.
        final String msg = String.format(template, ssid, url, datatype, crc);

        HttpURLConnection urlConnection = null;
        try {
            URL url_t = new URL(SERVER_URL);
            urlConnection = (HttpURLConnection) url_t.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "text/xml");
            urlConnection.setRequestProperty("User-Agent", ua);

            if (!TextUtils.isEmpty(gsid))
                urlConnection.setRequestProperty("Cookie", gsid);

            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(false);

            final byte[] output = msg.getBytes("UTF-8");
            final OutputStream os = urlConnection.getOutputStream();
            os.write(output);
            os.close();

            // A status other than 200 is logged as a non-fatal exception and then thrown into the
            // catch below. Every failure ends there, so this method always returns normally and
            // the caller never sees an error.
            final long responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Exception exception = new Exception("Could not send srank: " + responseCode);
                Analytics.logNonFatalException(exception);
                throw exception;
            }
        } catch (Exception ignored) {

        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

}
