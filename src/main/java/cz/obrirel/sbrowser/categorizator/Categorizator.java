/*
 * A lazily created singleton holding the set of video-site domains. init starts a thread that
 * loads the cached JSON array from a file and fills the set under the lock. If the last update is
 * older than a day, that thread also stores a new timestamp and downloads a fresh list. A
 * downloaded list is saved to the file and replaces the set. isDomainVideoPage checks every
 * dot-separated suffix of a host against the set, whose entries are stored reversed with a
 * trailing dot.
 */
package cz.obrirel.sbrowser.categorizator;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.FileUtils;
import cz.obrirel.sbrowser.helper.UrlUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class Categorizator {
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
     */
    private static final long CATEGORIZATOR_VIDEO_LIST_EXPIRATION = 1000 * 60 * 60 * 24;
    private static final String CATEGORIZATOR_VIDEO_LIST_URL = "https://download.browser-vendor.example/software/video_domains.json";
    private static final String VIDEO_PAGES_LIST_FILENAME = "video_pages_list";

    private static Categorizator INSTANCE;

    public static Categorizator getInstance() {
        if (INSTANCE == null)
            INSTANCE = new Categorizator();
        return INSTANCE;
    }

    /**
     * Guards videoPagesSet between the background loader and the download, which write it, and
     * isDomainVideoPage, which reads it.
     */
    private final Object lock = new Object();
    private final Set<String> videoPagesSet = new HashSet<>();

    private Categorizator() {}

    private void initInBackground() {
        Context context = Application.getAppContext();
        String content = FileUtils.loadFileToString(VIDEO_PAGES_LIST_FILENAME, context);
        synchronized (lock) {
            videoPagesSet.clear();
            videoPagesSet.addAll(parseResponse(content));
        }
        PersistentConfig instance = PersistentConfig.getInstance(context);
        if (Utils.isExpired(instance.getCategorizatorLastUpdateTimestampInMillis(), CATEGORIZATOR_VIDEO_LIST_EXPIRATION)) {
            // The timestamp is stored before the download, so a failed download still counts as an
            // update for the expiry check.
            instance.setCategorizatorLastUpdateTimestampInMillis(System.currentTimeMillis());
            // Called on this background thread, so the blocking download stays off the caller of
            // init.
            obtainAsync();
        }
    }

    private List<String> parseResponse(String content) {
        // No cached file, or an empty one, gives an empty list.
        if (TextUtils.isEmpty(content)) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        try {
            JSONArray videoDomains = new JSONArray(content);
            for (int i = 0; i < videoDomains.length(); ++i) {
                result.add(videoDomains.getString(i));
            }
        } catch (JSONException e) {
            Analytics.logNonFatalException(e);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public Set<String> getVideoPagesSet() {
        // Returns the live set itself, not a copy.
        return videoPagesSet;
    }

    public void init() {
        new Thread(this::initInBackground).start();
    }

    public boolean isDomainVideoPage(String domain) {
        synchronized (lock) {
            /* domain is e.g. "help.example.com" */
            String[] hostArr = domain.split("[.]");
            // Host "help.example.com" gives the suffixes "help.example.com", "example.com" and
            // "com". For i = 1 the key is "com.example.", so entries must use that reversed,
            // dot-terminated form.
            for (int i = 0; i < hostArr.length; ++i) {
                String[] subArr = new String[hostArr.length - i];
                System.arraycopy(hostArr, i, subArr, 0, hostArr.length - i);
                /* Sub domain is e.g. "com.example.help" */
                String subDomain = UrlUtils.reverseDomainOrder(TextUtils.join(".", subArr)) + ".";
                if (videoPagesSet.contains(subDomain)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The request runs synchronously, so this blocks the calling thread until the response or an
     * IOException.
     */
    public void obtainAsync() {
        Context context = Application.getAppContext();
        PersistentConfig config = PersistentConfig.getInstance(context);
        String userAgent = config.getUserAgent();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .header("User-Agent", userAgent)
                .header("Accept", "application/json")
                .url(CATEGORIZATOR_VIDEO_LIST_URL)
                .build();
        Response response;
        try {
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // The raw body is saved before parsing, so the next start loads the same list from
                // the file.
                String stringResponse = response.body().string();
                FileUtils.saveStringToFile(stringResponse, VIDEO_PAGES_LIST_FILENAME, context);
                List<String> domains = parseResponse(stringResponse);
                synchronized (lock) {
                    videoPagesSet.clear();
                    videoPagesSet.addAll(domains);
                }
            } else {
                // On a non-200 response the set and the cached file stay unchanged.
                Analytics.logNonFatalException(new IllegalStateException("Categorizator data download failed with response code=." + response.code()));
                response.close();
            }
        } catch (IOException e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
        }
    }
}
