/*
 * Fetches a server-side hash for the signed-in account by sending a JSON POST to the login API,
 * and returns the "pwd_manager_hash" field of the reply. The POST carries the account's MD5
 * password, a fixed salt, the account service id and the account email. The context-only overload
 * reads the stored MD5 itself and delegates to the two-argument overload. Both overloads block on
 * network I/O and return null on any failure instead of throwing.
 */
package cz.obrirel.sbrowser.synchro.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.rest.LoginRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Loads RUS_HASH from RUS.
 *
 */
public class RusHashLoader {

    // operation: POST user/properties/pwd_manager_hash

    @WorkerThread
    public static String load(Context context) {
        String accountPasswordMd5 = SynchroAccount.getAccountPasswordMd5(context);
        // With no stored password hash there is nothing to authenticate with, so no request is
        // made and null is returned.
        if (accountPasswordMd5 == null) return null;
        else return load(accountPasswordMd5, context);
    }

    @WorkerThread
    public static String load(@NonNull String md5Passwd, @NonNull Context context) {
        String rusHash = null;

        // Without an account there is no username for the payload, so rusHash stays null and null
        // is returned.
        SynchroAccount account = SynchroAccount.getLiteInstance(context);
        if (account != null) {
            HttpURLConnection con = null;

            try {
                // create the URL
                URL url = new URL(LoginRequest.createUrl(LoginRequest.OP_RUS_HASH));

                // open & init the connection
                con = (HttpURLConnection) url.openConnection();
                // initConnection disables redirect following, so a 3xx reply arrives here as a
                // non-200 code and takes the logging branch.
                LoginRequest.initConnection(con, "POST");


                // add payload
                JSONObject json = new JSONObject();
                json.put("password", md5Passwd);
                json.put("password_type", "md5");
                json.put("salt", "sbrowser");
                json.put("service", context.getString(R.string.account_service_id));
                json.put("username", account.getEmailAddress());

                OutputStream out = con.getOutputStream();
                // The body is encoded as UTF-8 to match the charset declared in the Content-Type
                // header set by initConnection.
                byte[] bodyData = json.toString().getBytes("UTF-8");
                out.write(bodyData);
                out.close();

                int responseCode = con.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String inputLine;
                    // Lines are joined without separators, which does not change how the JSON
                    // reply parses.
                    while ((inputLine = in.readLine()) != null) {
                        sb.append(inputLine);
                    }
                    in.close();
                    // get the password (rus hash)
                    rusHash = parseRusHash(sb.toString());
                } else {
                    // A non-200 status is only logged, not thrown, so rusHash stays null.
                    Analytics.logNonFatalException(new Exception("Login - RUS HASH failed: " + responseCode));
                }
            } catch (Exception e) {
                // Covers I/O errors, timeouts, JSON errors and the exception rethrown by
                // parseRusHash, all of which end as a null result.
                rusHash = null;
            } finally {
                if (con != null) con.disconnect();
            }
        }

        return rusHash;
    }

    /**
     * Throws when the reply is not JSON or lacks "pwd_manager_hash". It logs the error before
     * rethrowing, so the caller's catch only needs to turn it into null.
     */
    private static String parseRusHash(String response) throws Exception {
        try {
            JSONObject json = new JSONObject(response);
            String rusHash = Utils.getJsonString(json, "pwd_manager_hash");
            if (rusHash == null) throw new NullPointerException("Login - RUS HASH is NULL");
            return rusHash;
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            throw e;
        }
    }

}
