/*
 * Supplies a session cookie for the login service. It reuses the cookie persisted in
 * PersistentConfig when the server accepts it, and otherwise creates a new session from the
 * account email and stored MD5 password. load first verifies the cached cookie with a PUT to
 * sessions/<cookie> and falls back to a POST to sessions. It then persists the resulting cookie,
 * or an empty string, so the next call starts from that value. The async variants run load or
 * checkSession through a MethodRequest on its own thread. The network methods return null on
 * failure rather than throwing.
 */
package cz.obrirel.sbrowser.synchro.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.ixlario.dorazil.AsyncMethod.ReturnListener;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.rest.LoginRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Gets persisted session-cookie or creates a new one.
 *
 */
public class SessionLoader {
    /**
     * Handed to the listener unchanged whenever session creation gets an unexpected status; it is
     * never built from the response.
     */
    private static final String SPECIAL_SITUATIONS_URL = "https://auth.example/?service=&return_url=";

    // operation: POST sessions

    public interface SpecialSituationListener {
        /**
         * Invoked on the main thread with a fixed URL, after newSession has already returned null
         * to its caller.
         */
        void onSpecialSituation(String url);
    }

    /**
     * Pairs a session cookie with the user agent it was created or checked under. checkSession
     * sends the same agent back, and a renewed cookie keeps it.
     */
    public static class DsCookie {
        public final String dsCookie;
        public final String userAgent;

        public DsCookie(String dsCookie, String userAgent) {
            this.dsCookie = dsCookie;
            this.userAgent = userAgent;
        }
    }

    /**
     * Async call of {@link #load(Context)}.
     */
    public static MethodRequest<DsCookie> loadAsync(Context context, ReturnListener<DsCookie> returnListener) {
        // Passes a null listener, so unexpected status codes from session creation go unreported.
        return loadAsync(context, null, returnListener);
    }

    /**
     * Async call of {@link #load(Context, SpecialSituationListener)}.
     */
    public static MethodRequest<DsCookie> loadAsync(Context context, SpecialSituationListener specialSituationListener,
                                                    ReturnListener<DsCookie> returnListener) {
        MethodRequest.Builder<DsCookie> b = new MethodRequest.Builder<>();
        b.setClass(SessionLoader.class);
        // The target is given by name along with the argument classes added below, and these must
        // stay in step with the load(Context, SpecialSituationListener) signature.
        b.setMethod("load");
        b.addArgument(Context.class, context);
        // A null listener is still added, so the argument list always has two entries.
        b.addArgument(SpecialSituationListener.class, specialSituationListener);
        MethodRequest<DsCookie> r = b.build();
        // The call is started here, before the request handle is returned to the caller.
        r.runInOwnThread(returnListener);

        return r;
    }

    public static DsCookie load(Context context) {
        return load(context, null);
    }

    /**
     * Blocks for up to two network round trips: one check of the cached cookie and one creation
     * request.
     */
    public static DsCookie load(Context context, SpecialSituationListener specialSituationListener) {
        // check the cached session
        DsCookie session = null;
        PersistentConfig config = new PersistentConfig(context);
        String dsCookie = config.getSessionCookie();
        // An empty or missing cookie skips the check and goes straight to creating a new session.
        if (!TextUtils.isEmpty(dsCookie)) {
            // check the connected session
            session = new DsCookie(dsCookie, config.getUserAgent());
            // A rejected or failed check yields null, which sends the flow into newSession below.
            session = checkSession(context, session);
        }

        // if session is not valid, make a new one
        if (session == null) {
            // Reached both when no cookie was cached and when the cached one failed the check; it
            // can still yield null.
            session = newSession(context, specialSituationListener);
        }

        // store the session cookie
        config.setSessionCookie(session != null ? session.dsCookie : "");

        // On failure an empty string has already replaced the persisted cookie, so the next load
        // skips the check and tries a new session.
        return session;
    }

    // operation: PUT sessions/:id

    /**
     * Async call of {@link #checkSession(Context, DsCookie)}.
     */
    public static MethodRequest<DsCookie> checkSessionAsync(Context context, DsCookie dsCookie, ReturnListener<DsCookie> returnListener) {
        MethodRequest.Builder<DsCookie> b = new MethodRequest.Builder<>();
        b.setClass(SessionLoader.class);
        // Resolved by name with the argument classes below, which must match checkSession(Context,
        // DsCookie).
        b.setMethod("checkSession");
        b.addArgument(Context.class, context);
        b.addArgument(DsCookie.class, dsCookie);
        MethodRequest<DsCookie> r = b.build();
        r.runInOwnThread(returnListener);

        return r;
    }

    /**
     * Sends PUT sessions/<cookie> with the cookie, email service id and user agent, and on 200
     * returns the cookie the server reports. A null dsCookie raises inside the try and also ends
     * as null.
     */
    public static DsCookie checkSession(Context context, DsCookie dsCookie) {
        HttpURLConnection con = null;
        try {
            // create the URL
            URL url = new URL(LoginRequest.createUrl(LoginRequest.OP_SESSION_CHECK, dsCookie.dsCookie));

            // open & init the connection
            con = (HttpURLConnection) url.openConnection();
            LoginRequest.initConnection(con, "PUT");


            // add payload
            JSONObject json = new JSONObject();
            json.put("session", dsCookie.dsCookie);
            // This uses the email service id, unlike RusHashLoader, which sends the account
            // service id.
            json.put("service", context.getString(R.string.email_service_id));
            json.put("user_agent", dsCookie.userAgent);

            OutputStream out = con.getOutputStream();
            byte[] bodyData = json.toString().getBytes("UTF-8");
            out.write(bodyData);
            out.close();

            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }
                in.close();
                // get the session cookie
                String sessionCookie = parseSession(sb.toString());
                // The reply is read only for its session field, so the user agent is carried over
                // from the input.
                return (sessionCookie != null) ? new DsCookie(sessionCookie, dsCookie.userAgent) : null;
            } else {
                // Any non-200 status is logged and falls through to the final return null.
                Analytics.logNonFatalException(new Exception("Login - RUS SESSION CHECK failed: " + responseCode));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (con != null) con.disconnect();
        }

        return null;
    }

    /**
     * Needs both an account and a stored MD5 password; if either is missing it returns null
     * without any network call.
     */
    private static DsCookie newSession(final Context context, SpecialSituationListener specialSituationListener) {
        String sessionCookie = null;

        SynchroAccount account = SynchroAccount.getLiteInstance(context);
        if (account != null) {
            String accountPasswordMd5 = SynchroAccount.getAccountPasswordMd5(context);
            if (accountPasswordMd5 == null) return null;

            PersistentConfig config = new PersistentConfig(context);
            // The same persisted user agent is sent to the server and stored in the returned
            // DsCookie, so later checks send it back unchanged.
            String userAgent = config.getUserAgent();
            HttpURLConnection con = null;
            try {
                // create the URL
                URL url = new URL(LoginRequest.createUrl(LoginRequest.OP_SESSION));

                // open & init the connection
                con = (HttpURLConnection) url.openConnection();
                LoginRequest.initConnection(con, "POST");


                // add payload
                JSONObject json = new JSONObject();
                json.put("password", accountPasswordMd5);
                json.put("password_type", "md5");
                json.put("service", context.getString(R.string.email_service_id));
                json.put("user_agent", userAgent);
                json.put("username", account.getEmailAddress());

                OutputStream out = con.getOutputStream();
                byte[] bodyData = json.toString().getBytes("UTF-8");
                out.write(bodyData);
                out.close();

                int responseCode = con.getResponseCode();

                // Only 200 yields a session. A 401 or 500 is logged as an auth failure, and any
                // other code reaches the listener; for example a 302 does, because redirects are
                // not followed.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        sb.append(inputLine);
                    }
                    in.close();
                    // get the session cookie
                    sessionCookie = parseSession(sb.toString());
                    return (sessionCookie != null) ? new DsCookie(sessionCookie, userAgent) : null;
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                           || responseCode == 500) {
                    // auth failure
                    Analytics.logNonFatalException(new Exception("Login - RUS SESSIONS failed: " + responseCode));
                } else {
                    // possible specials
                    if (specialSituationListener != null) {
                        // notify the listener in the UI thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Posting to the main looper means this runs later, after
                                // newSession has returned null.
                                specialSituationListener.onSpecialSituation(SPECIAL_SITUATIONS_URL);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Apart from parse errors, which parseSession logs, these exceptions are swallowed
                // without logging.
                return null;
            } finally {
                if (con != null) con.disconnect();
            }
        }

        return null;
    }

    /**
     * Mirrors parseRusHash but reads "session": it logs, then rethrows when the reply is not JSON
     * or lacks the field.
     */
    private static String parseSession(String response) throws Exception {
        try {
            JSONObject json = new JSONObject(response);
            String rusHash = Utils.getJsonString(json, "session");
            if (rusHash == null) throw new NullPointerException("Login - RUS SESSIONS is NULL");
            return rusHash;
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            throw e;
        }
    }

}
