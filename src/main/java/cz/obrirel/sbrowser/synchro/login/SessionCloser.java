/*
 * Ends a login session on a server by sending an HTTP DELETE request for the session named by a
 * cookie value, with a JSON body holding the service and the session. logout does the blocking
 * network work and swallows every Exception, reporting a non-200 response to Analytics first.
 * logoutAsync runs the same call through Async.runAsync and returns its Job, so the caller's
 * thread does not wait on the network.
 */
package cz.obrirel.sbrowser.synchro.login;

import android.text.TextUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.network.HttpConnectionFactoryKt;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import kotlinx.coroutines.Job;

public class SessionCloser {

    public static void logout(final String dsCookie, final String service) {
        // A null or empty cookie means there is no session to close, so no connection is opened at
        // all.
        if (!TextUtils.isEmpty(dsCookie)) {
            HttpURLConnection connection = null;
            try {
                // The cookie is appended to the path unchanged, so the session is named both in
                // the URL and in the JSON body.
                connection = HttpConnectionFactoryKt.openConnectionWithUA(new URL("https://login.sessions.example:443/api/v1/sessions/" + dsCookie));
                connection.setRequestMethod("DELETE");
                // setDoOutput(true) is required for getOutputStream below to send a body with this
                // DELETE request.
                connection.setDoOutput(true);
                connection.setDoInput(false);
                // Both limits are 10 seconds, which bounds how long a call to logout can block on
                // connecting or reading.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.addRequestProperty("Accept", "application/json");
                // With redirects off, a 3xx reply comes back as its own code and is treated as a
                // failure below.
                connection.setInstanceFollowRedirects(false);

                JSONObject reqJson = new JSONObject();
                reqJson.put("service", service);
                reqJson.put("session", dsCookie);

                OutputStream os = connection.getOutputStream();
                os.write(reqJson.toString().getBytes("UTF-8"));
                os.close();

                // Any code other than 200, other 2xx codes included, is logged as a non-fatal
                // exception and then thrown into the catch below, which discards it.
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Exception e = new Exception("Could not close session: " + responseCode);
                    Analytics.logNonFatalException(e);
                    throw e;
                }
            } catch (Exception exc) {
                // failures to close the session are ignored
            } finally {
                // connection stays null if building the URL or opening the connection failed, so
                // this guard is needed before disconnecting.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * The function returns null because logout has no result, and logout catches every Exception
     * itself.
     */
    public static Job logoutAsync(final String dsCookie, final String service) {
        return Async.runAsync(new ThrowingFunction<Void>() {
            @Override
            public Void invokeOrThrow() {
                logout(dsCookie, service);
                return null;
            }
        }, null);
    }

}
