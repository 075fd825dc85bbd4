/*
 * Registers and unregisters this device's FCM token with the email push server. Both directions
 * follow the same path. They take the current user's access token as a cookie, then fetch the
 * email host, following temporary redirects, to read the user's hashId and userId. Finally they
 * send an FRPC call to the RPC2 endpoint on the host where that lookup ended, and treat any 2xx
 * status in the reply as success. Registration stores the looked-up ids in PersistentConfig, and
 * unregistration resets them.
 */
package cz.obrirel.sbrowser.synchro.email.pushserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.obrirel.auth.SznUser;
import cz.obrirel.okhttp.frpc.FrpcDecoder;
import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.okhttp.frpc.OkHttpFrpc;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EmailPushRegistrar {

	private static final String EMAIL_HOST = "email.webmail.example";

	/**
	 * Yields an empty string both for a null user and when no token comes back, so callers always
	 * get a non-null cookie value.
	 */
	private static String getDsCookie( SznUser user ) {
		if( user == null ) {
			return "";
		}

		String dsCookie = SbrowserAccountManager.getManager(Application.getAppContext()).obtainAccessTokenBlocking(user);

		return dsCookie != null ? dsCookie : "";
	}

	/**
	 * location is the URL of the last request made, after any redirects. status is 200 on success,
	 * the HTTP code for an unexpected non-error reply, or 500 for every local failure.
	 */
	public static class EmailIds {

		public EmailIds( String location, int status, String hashId, int uId ) {
			this.location = location;
			this.status = status;
			this.hashId = hashId;
			this.uId = uId;
		}

		public final String location;
		public final int status;
		public final String hashId;
		public final int uId;
	}

	/**
	 * redirects is the number of requests still allowed. Starting from 5, each 302 recurses with
	 * one less, so after five hops a further redirect yields a 500 result without another request.
	 */
	private static EmailIds getEmailIds(String urlString, String dsCookie, String userAgent, int redirects){

		if (redirects == 0){
			return new EmailIds(urlString,500,null,0);
		}
		HttpURLConnection conn = null;
		BufferedInputStream reader = null;
		ByteArrayOutputStream buffer = null;

		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			// Redirects are followed by hand so the cookie and user-agent headers are set again on
			// each new Location.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setReadTimeout(15000 /* milliseconds */);
			conn.setRequestProperty("Cookie", "CLIENT_DEVICE=desktop; ds=" + dsCookie);
			conn.setRequestProperty("User-Agent",userAgent);
			conn.setRequestProperty("Host",url.getHost());
			conn.addRequestProperty("Content-Type", "text/plain");
			conn.addRequestProperty("Accept", "application/x-base64-frpc");
			// HttpURLConnection throws here for 4xx and 5xx replies, so those end in the catch
			// block and the 500 result at the bottom, not in the status branch below.
			reader = new java.io.BufferedInputStream(conn.getInputStream());
			buffer = new ByteArrayOutputStream();
			int read;
			byte[] data = new byte[512];
			while ((read = reader.read(data)) != -1) {
				buffer.write(data, 0, read);
			}

			int response = conn.getResponseCode();
			String type = conn.getHeaderField("Content-Type");

			// The Content-Type comparison is exact, so a value with extra parameters takes the
			// mismatch branch.
			if (response == HttpURLConnection.HTTP_OK && "application/x-base64-frpc".equals(type)) {
				byte[] frpc = Base64.decode(buffer.toByteArray(), Base64.DEFAULT);
				FrpcObject o = (FrpcObject) FrpcDecoder.decode(new ByteArrayInputStream(frpc));
				// Only hashId is checked; userId is read whenever hashId is present and narrowed
				// to int.
				if( o.getSourceData().containsKey("hashId") ) {
					return new EmailIds(urlString,200,o.getString("hashId"),(int)o.getLong("userId"));
				}
				else {
					return new EmailIds(urlString,500,null,0);
				}
			} else if (response == HttpURLConnection.HTTP_OK) {
				// unknown response
				Analytics.logNonFatalException(new Exception("Could not get userId and hashId: content type mismatch."));

				return new EmailIds(urlString,500,null,0);

			} else if (response == HttpURLConnection.HTTP_MOVED_TEMP) {
				return getEmailIds(conn.getHeaderField("Location"),dsCookie,userAgent,redirects -1);
			}
			else{
				Analytics.logNonFatalException(new Exception("Could not get userId and hashId: " + response ));
				return new EmailIds(urlString,response,null,0);

			}
		} catch (Exception e) {

		}
		finally {
			// Each recursive call closes its own streams and connection here before its result is
			// returned up the chain.
			try{
				if (reader != null) {
					reader.close();
				}
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e){

			}
			if( conn != null ){
				conn.disconnect();
			}
		}

		return new EmailIds(urlString,500,null,0);
	}

	/**
	 * Register the Email pushserver
	 */
	public static boolean register() {
		try {
			Context context =Application.getAppContext();
			PersistentConfig config = PersistentConfig.getInstance(context);

			// Without an FCM token there is nothing to register, so the lookup and the network
			// calls are skipped.
			String fcmToken = config.getFCMToken();
			if( TextUtils.isEmpty( fcmToken ) ) {

				return false;
			}

			SznUser user = UserProvider.getUserProvider(context).getCurrentUser();
			if( user == null ) {
				return false;
			}
			String dsCookie = getDsCookie(user);
			String userAgent = SynchroAccount.getUserAgent();
			EmailIds emailIds = getEmailIds("https://" + EMAIL_HOST,dsCookie,userAgent,5);

			if (emailIds.hashId == null || emailIds.uId == 0){
				return false;
			}
			// The ids are saved as soon as the lookup succeeds, before the push server call, so
			// they stay stored even if that call fails.
			config.setEmailHashId(emailIds.hashId);
			config.setEmailUserId(emailIds.uId);

			// map of an object to register with mid pushserver
			Map<String, String> gcmParams = new HashMap<>();
			gcmParams.put("DATA", "${mid}${from}${subject}${msg}${uid}${unread}${sznId}");
			gcmParams.put("COLLAPSE", "sbrowser");
			gcmParams.put("certificateName", "sbrowser.default");

			// Positional arguments for user.mobile.register: user id, device Android id, FCM
			// token, the "gcm" transport name and the parameter map.
			Object[] params = new Object[] {
					emailIds.uId,
					Utils.getAndroidId(),
					fcmToken,
					"gcm",
					gcmParams
			};

			// The endpoint is the domain of the final redirected location on port 443, so the call
			// reaches the same host that returned the ids.
			Request request = OkHttpFrpc.call("https://" + Utils.urlToDomain(emailIds.location,true) + ":443/RPC2/","user.mobile.register",params)
					.newBuilder()
					.addHeader("Cookie","ds=" + dsCookie + "; CLIENT_DEVICE=desktop")
					.addHeader("X-Seznam-hashId", emailIds.hashId)
					.addHeader("User-Agent",userAgent)
					.build();


			try {
				OkHttpClient.Builder builder = OkHttpClientFactory.getClient();
				try (Response response = FirebasePerfOkHttpClient.execute(builder.build().newCall(request))) {

				// Unlike the id lookup, this body is decoded as raw FRPC without a base64 step.
				InputStream responseContent = response.body().byteStream();

				FrpcObject result = (FrpcObject) FrpcDecoder.decode(responseContent);

				long status = result.getLong("status");
				// Integer division accepts 200 through 299; for example 204 / 100 = 2 is accepted,
				// while 302 / 100 = 3 is logged and gives false.
				if( (status / 100) == 2 ) {
					return true;
				}

				Analytics.logNonFatalException( new Exception("Email push register failed: " + status) );
				}

			} catch (Exception e) {

			}
		} catch (StackOverflowError e) {

		}

		return false;

	}

	/**
	 * Unlike register, this needs no FCM token. It identifies the registration by user id, Android
	 * id and the certificate name that register sends.
	 */
	public static boolean unregister(){

		try {
			Context context =Application.getAppContext();
			PersistentConfig config = PersistentConfig.getInstance(context);

			SznUser user = UserProvider.getUserProvider(context).getCurrentUser();
			if( user == null ) {
				return false;
			}
			String dsCookie = getDsCookie(user);
			String userAgent = SynchroAccount.getUserAgent();
			EmailIds emailIds = getEmailIds("https://" + EMAIL_HOST,dsCookie,userAgent,5);
			if (emailIds.hashId == null || emailIds.uId == 0){
				return false;
			}

			Object[] params = new Object[] {
					emailIds.uId,
					Utils.getAndroidId(),
					"sbrowser.default"
			};

			Request request = OkHttpFrpc.call("https://" + Utils.urlToDomain(emailIds.location,true) + ":443/RPC2/","user.mobile.unregister",params)
					.newBuilder()
					.addHeader("Cookie","ds=" + dsCookie + "; CLIENT_DEVICE=desktop")
					.addHeader("X-Seznam-hashId", emailIds.hashId)
					.addHeader("User-Agent",userAgent)
					.build();

			try {

				OkHttpClient.Builder builder = OkHttpClientFactory.getClient();
				try (Response response = FirebasePerfOkHttpClient.execute(builder.build().newCall(request))) {

				InputStream responseContent = response.body().byteStream();

				FrpcObject result = (FrpcObject) FrpcDecoder.decode(responseContent);

				long status = result.getLong("status");
				if( (status / 100) == 2 ) {
					// Stored ids are reset to an empty hashId and a userId of -1 only after the
					// server confirms with a 2xx status.
					config.setEmailHashId("");
					config.setEmailUserId(-1);
					return true;
				}

				Analytics.logNonFatalException( new Exception("Email push unregister failed: " + status) );
				}

			} catch (Exception e) {

			}
		} catch (StackOverflowError e) {

		}

		return false;
	}

}
