/*
 * Fetches the signed-in user's display name from the profile API, sending the account's access
 * token as the "ds" cookie. load works synchronously, and createLoadAsyncRequest wraps it by
 * method name for MethodRequest. load returns null when there is no account, the status is not
 * 200, I/O fails or the JSON cannot be parsed. parseName joins the first and last name.
 */
package cz.obrirel.sbrowser.synchro.login;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UserNameLoader {

	private static final String GET_USER_URL = "https://profil.obrirel.cz/api/v1/user";

	public static MethodRequest<String> createLoadAsyncRequest() {
		MethodRequest.Builder<String> builder = new MethodRequest.Builder<>();
		builder.setClass(UserNameLoader.class);
		// The method is referenced by its name string, so renaming load breaks this request.
		builder.setMethod("load");
		return builder.build();
	}

	public static String load() {

		if (!SynchroAccount.isAccount()) {
			return null;
		}

		// getInstance blocks while it fetches a token and gives "" rather than null on failure, so
		// an empty cookie still leads to a request.
		SynchroAccount account = SynchroAccount.getInstance();
		String dsCookie = account.dsCookie;
		if (dsCookie == null) {
			return null;
		}

		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(GET_USER_URL).openConnection());
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setDoInput(true);
			// The connection may wait up to 15 s to connect and 20 s between reads before it
			// throws, which makes load return null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.addRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Cookie", "ds=" + dsCookie);
			conn.addRequestProperty("User-Agent", account.userAgent);

			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String inputLine;
				StringBuilder response = new StringBuilder();
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				return parseName(response.toString());
			} else {
				// Only non-200 responses are logged as non-fatal; this exception is then caught
				// below and turned into null, the same as I/O errors, which are not logged.
				Exception e = new Exception("Could not get name: " + responseCode);
				Analytics.logNonFatalException(e);
				throw e;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String parseName(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String firstName = Utils.getJsonString(jsonObject, "firstname");
			if (firstName == null) {
				firstName = "";
			}
			String lastName = Utils.getJsonString(jsonObject, "lastname");
			if (lastName == null) {
				lastName = "";
			}
			// A missing part becomes "" before joining and trim removes the extra space: "X" with
			// no last name gives "X", and both missing gives "" rather than null.
			String name = firstName + " " + lastName;
			return name.trim();
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			return null;
		}
	}
}
