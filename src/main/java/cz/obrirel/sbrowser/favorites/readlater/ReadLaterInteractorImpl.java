/*
 * Talks to the read-later web API. readLaterRequest fetches one page of items over OkHttp, and
 * sendReadLaterItem creates, updates or deletes one item over HttpURLConnection. Both requests
 * send a Cookie built from the rl id stored in PersistentConfig, plus a bearer token from the
 * account manager when a user is signed in. Both are network calls and must run off the main
 * thread. A successful send may return a new rl cookie, which updateRlCookie writes back for later
 * requests, and HTTP failures are logged as non-fatal and reported through empty or invalid
 * results.
 */
package cz.obrirel.sbrowser.favorites.readlater;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.HttpConnectionFactoryKt;
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory;
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse;
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponseItem;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.ReadLaterItem;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Single;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReadLaterInteractorImpl implements ReadLaterInteractor {
    /**
     * Collection endpoint; requests for a single item append "/" plus its readLaterId.
     */
    public static String URL = "https://www.portal.example/api/v2/readlater";

    public static final String SYNC_RL_URL = "https://www.portal.example/api/v2/readlater/event";

    public static final String REQUEST_PATCH = "PATCH";
    public static final String REQUEST_DELETE = "DELETE";
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_NO = "";

    /**
     * Timeouts in milliseconds, used only by the HttpURLConnection path in sendReadLaterItem.
     */
    private static final int READ_TIMEOUT = 10000;
    private static final int CONNECTION_TIMEOUT = 10000;

    private final Gson gson;

    public ReadLaterInteractorImpl(Gson gson){
        this.gson = gson;
    }

    @Override
    public Single<ReadLaterResponse> getReadLater(@Nullable String olderThan, int count, boolean isArchived) {
        // Single.just(...).map defers the blocking request until subscription and runs it on the
        // subscribing scheduler; failed HTTP exchanges come back as an empty ReadLaterResponse
        // rather than an error.
        return Single.just(Boolean.TRUE).map(value -> readLaterRequest(olderThan, count, isArchived));
    }

    public ReadLaterResponse readLaterRequest(String olderThan, int count, boolean isArchived){
        String rlCookie = "";
        String rlId = PersistentConfig.getInstance(Application.getAppContext()).getReadLaterId();
        rlCookie += "rl=" + rlId;
        SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
        String dsToken = getDsCookie(user);
        // With no signed-in user or no token, the header is sent as a bare "Bearer " value.
        if(dsToken == null) dsToken = "";
        // For example, count 20, olderThan "1700" and archived true give
        // URL?count=20&olderThan=1700&archived=true; when archived is false the parameter is left
        // out.
        String readlaterUrl = URL + "?count=" + count;
        if(!TextUtils.isEmpty(olderThan)) readlaterUrl += "&olderThan=" + olderThan;
        if(isArchived) readlaterUrl += "&archived=" + isArchived;
        OkHttpClient.Builder client = OkHttpClientFactory.getClient();
        OkHttpClient callFactory = client.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("App-Authorization", "Bearer " + dsToken);
        requestBuilder.addHeader("Cookie", rlCookie);
        requestBuilder.url(readlaterUrl);
        Request okHttpRequest = requestBuilder.build();
        Response response = null;
        try{
            response = FirebasePerfOkHttpClient.execute(callFactory.newCall(okHttpRequest));
            if(response == null) return new ReadLaterResponse();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                // The body must be a JSON array of items; an empty body makes Gson return null,
                // which is answered with an empty page and no next cursor.
                ReadLaterResponseItem[] itemArr = gson.fromJson(sb.toString(), ReadLaterResponseItem[].class);
                if(itemArr == null) return new ReadLaterResponse("", new ArrayList<>(), isArchived);
                String link = response.header("Link");
                String olderThanNextPage = "";
                if(link != null) {
                    // The next-page cursor comes from the Link header: for
                    // <.../readlater?olderThan=1700&count=20>; rel="next", group 1 is 1700.
                    // Without such a link the cursor stays empty.
                    Pattern nextPattern = Pattern.compile("olderThan=([0-9]+)[^;]+;\\s*rel=\"next\"");
                    Matcher nextMatcher = nextPattern.matcher(link);
                    if (nextMatcher.find()) {
                        olderThanNextPage = nextMatcher.group(1);
                    }
                }
                ReadLaterResponse readLaterResponse = new ReadLaterResponse(olderThanNextPage, new ArrayList<>(Arrays.asList(itemArr)), isArchived);
                return readLaterResponse;
            } else {
                // Non-200 replies are logged and produce the default empty response.
                Analytics.logNonFatalException(new Exception("Get - ReadLater failed: " + response.code()));
                return new ReadLaterResponse();
            }
        } catch (Exception e){
            Analytics.logNonFatalException(e);
        } finally {
            // Closing the response on every path, including the early returns, releases its
            // connection back to OkHttp.
            if (response != null) {
                response.close();
            }
        }
        return new ReadLaterResponse();
    }

    @WorkerThread
    public ReadLaterPostResponse sendReadLaterItem(ReadLaterItem item){
        HttpURLConnection urlConnection = null;
        try {
            String ReadLaterUrl;
            PersistentConfig config = PersistentConfig.getInstance(Application.getAppContext());
            // A new item (no server id, or an explicit POST) goes to the collection URL; PATCH and
            // DELETE address URL/{readLaterId}.
            if (TextUtils.isEmpty(item.getReadLaterId()) || item.getRequest().equals(REQUEST_POST)) {
                ReadLaterUrl = URL;
            } else {
                ReadLaterUrl = URL + "/" + item.getReadLaterId();
            }
            urlConnection = HttpConnectionFactoryKt.openConnectionWithUA(new java.net.URL(ReadLaterUrl));
            // The item's stored request string is used directly as the HTTP method, so it must be
            // a method HttpURLConnection accepts.
            urlConnection.setRequestMethod(item.getRequest());

            urlConnection.addRequestProperty("Content-type", "application/json; charset=utf-8");
            urlConnection.addRequestProperty("Accept", "application/json");

            String rlCookie ="";
            String rlId = config.getReadLaterId();
            rlCookie += "rl=" + rlId;
            SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
            String dsToken;
            // Unlike readLaterRequest, this path adds no authorization header at all when there is
            // no user or no token.
            if (user != null) {
                dsToken = getDsCookie(user);
                if (dsToken != null) {
                    urlConnection.addRequestProperty("App-Authorization", "Bearer " + dsToken);
                }
            }

            urlConnection.setRequestProperty("Cookie", rlCookie);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setInstanceFollowRedirects(true);

            OutputStream os = urlConnection.getOutputStream();
            String payload = "";
            // DELETE sends an empty body, PATCH sends only {"isArchived":true|false}, and any
            // other method sends the full item JSON from toSyncJson.
            if(item.getRequest().equals(REQUEST_DELETE)) payload = "";
            else if(item.getRequest().equals(REQUEST_PATCH)) {
                payload = editPayload(item.getArchived());
            } else {
                payload = ReadLaterItem.Companion.toSyncJson(item);
            }
            os.write(payload.getBytes(StandardCharsets.UTF_8));
            os.close();

            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The server may rotate the rl id on success; it is stored before the body is read
                // so that later calls use the new value.
                List<String> cookieHeaderContent = urlConnection.getHeaderFields().get("Set-Cookie");
                if(cookieHeaderContent != null) {
                    updateRlCookie(cookieHeaderContent, config);
                }
                final BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                final StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                final String bodystr = sb.toString();
                // A 200 reply carries the saved item, for example its server-assigned id after a
                // POST; 204 succeeds with no item, and any other code is returned as invalid.
                final ReadLaterResponseItem responseItem = gson.fromJson(bodystr, ReadLaterResponseItem.class);
                return new ReadLaterPostResponse(responseCode, true, responseItem);
            } else if(responseCode == HttpURLConnection.HTTP_NO_CONTENT){
                return new ReadLaterPostResponse(responseCode, true);
            } else {
                return new ReadLaterPostResponse(responseCode, false);
            }
        } catch (Exception e){
            Analytics.logNonFatalException(e);
        } finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after an exception; -1 marks that no HTTP status was obtained.
        return new ReadLaterPostResponse(-1, false);
    }

    /**
     * Returns an empty string if JSONObject rejects the value.
     */
    private static String editPayload(boolean isArchived) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("isArchived", isArchived);
            return payload.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns "" when there is no user; otherwise it returns whatever obtainAccessTokenBlocking
     * yields, which both callers treat as possibly null.
     */
    private String getDsCookie(SznUser user) {
        String dsCookie = "";
        if (user != null) {
            dsCookie = SbrowserAccountManager.getManager(Application.getAppContext()).obtainAccessTokenBlocking(user, ScopeFactory.createScopesForLogin());
        }
        return dsCookie;
    }

    /**
     * Result of sendReadLaterItem: valid is true only for 200 and 204, and item is set only on the
     * 200 path.
     */
    public static class ReadLaterPostResponse {
        public final int responseCode;
        public final boolean valid;
        public final ReadLaterResponseItem item;

        public ReadLaterPostResponse(int responseCode, boolean valid){
            this(responseCode, valid, null);
        }

        public ReadLaterPostResponse(int responseCode, boolean valid, ReadLaterResponseItem item){
            this.responseCode = responseCode;
            this.valid = valid;
            this.item = item;
        }
    }

    /**
     * For each Set-Cookie value that starts with "rl=", keeps the text up to the first ';', so
     * "rl=abc; Path=/" stores abc. If several values match, the last one wins.
     */
    private static void updateRlCookie(List<String> cookieHeaderContent, PersistentConfig instance) {
        for(String cookie: cookieHeaderContent){
            if (cookie != null && cookie.startsWith("rl=")) {
                String rlId = cookie.split(";", 2)[0].split("=", 2)[1];
                instance.setReadLaterId(rlId);
                Utils.setRlCookie(rlId);
            }
        }
    }
}
