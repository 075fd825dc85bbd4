/*
 * Runs a worker thread that takes queued WARequests, stores each in the database, and uploads
 * stored requests when connected and the store or the request asks for a send. Otherwise the small
 * timer is reset. Timer callbacks run sendAll, and connectivity changes start or stop the timer.
 * Uploading reads stored rows in chunks, groups them by header into WABatch objects, posts each
 * batch gzipped, and deletes only the rows of batches the server accepted. One static lock
 * serializes the worker thread and the timer callbacks over batching, sending and the shared gsid.
 */
package cz.obrirel.stats.webanalytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.obrirel.stats.ActionEvent;
import cz.obrirel.stats.SznEvent;
import cz.obrirel.stats.SznStats;
import cz.obrirel.stats.utils.BlockingQueue;
import cz.obrirel.stats.utils.Connectivity;
import cz.obrirel.stats.utils.Log;
import cz.obrirel.stats.webanalytics.wifilogger.WifiRecord;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class WAClient extends Thread implements WATimer.TimerListener, Connectivity.OnNetworkChangedListener {
    private final static String TAG = "WAClient";
    /**
     * Static, so every instance serializes its sendAll, getBatches, sendBatches and send calls on
     * one monitor.
     */
    private final static Object lock = new Object();

    private final static int DEFAULT_CHUNK_SIZE = 200;
    private Connectivity connectivity;

    private BlockingQueue<WARequest> queue = new BlockingQueue<WARequest>();

    private WAConfig config;
    private WATimer timer;
    private Context context;

    /**
     * Holds the whole sid Set-Cookie string last obtained; it is sent as the Cookie header and
     * refreshed from WAStats before each batch.
     */
    private String gsid = "";

    public WAClient(Context context, WAConfig config) {
        this.context = context;
        this.config = config;
        this.timer = new WATimer(this);
        connectivity = SznStats.getConnectivityInstance(context);
        gsid = WAStats.getGsid(context);
    }

    @Override
    public void start() {
        // The worker thread starts first. The timer is armed only when a connection exists, and
        // later connectivity changes are handled in onDataConnectionChange.
        super.start();
        if (isConnected()) {
            timer.start();
            timer.stopSmall();
        }

        connectivity.registerNetworkChangeListener(this);
    }

    public synchronized void finish() {
        queue.close();
        connectivity.unregisterNetworkChangeListener(this);
        timer.stop();
    }

    @Override
    public void run() {
        while (true) {
            try {
                boolean toUpdate = false;
                boolean toSend = false;

                // popFirst can throw IOException, which ends the loop, or TimeoutException, which
                // is ignored and the loop waits again.
                WARequest request = queue.popFirst();

                // Each request is persisted before any send, so a failed upload loses nothing
                // already stored.
                if (WARequest.add(context, request)) {
                    toSend = true;
                }
                if (request.forceSend) {
                    toSend = true;
                }

                if (isConnected() && toSend) {
                    //send all and stop timer
                    sendAll();
                } else {
                    //reset small timer
                    toUpdate = true;
                }
                // When no send happens, resetting the small timer lets onSmallTimerElapsed upload
                // the stored rows later.
                if (toUpdate) {
                    timer.resetSmall();
                }
            } catch (IOException e) {
                break;
            } catch (TimeoutException e) {
                //nothing
            }
        }//while

        //wrap left event requests to db and stop.

        ArrayList<WARequest> requests = queue.drainTo();
        for (WARequest request : requests) {
            WARequest.add(context, request);
        }

        if (isConnected()) sendAll();
        WADatabase.close();
    }

    public synchronized void addRequest(WARequest request) {
        if (request != null) {
            // Null requests are dropped here, so the worker loop only sees non-null ones.
            queue.insertWeak(request);
        }
    }

    private void sendAll() {
        synchronized (lock) {
            timer.stopSmall();
            timer.resetBig();
            int chunkSize = DEFAULT_CHUNK_SIZE;
            boolean done = false;
            while (!done) {
                try {
                    // For example, 450 stored rows with a chunk of 200 give 3 rounds. Each round
                    // lists up to a chunk of rows, batches them and sends them, and deleting the
                    // sent rows lets the next round read further ones.
                    int saveCount = (int) Math.ceil(WARequest.getCount(context) / (double) chunkSize);
                    for (int i = 0; i < saveCount; i++) {
                        List<WABatch> batches = getBatches(chunkSize);
                        sendBatches(batches);
                    }
                    done = true;
                } catch (Exception e) {
                    // Any exception restarts all rounds with a smaller chunk: 200, then 40, 8 and
                    // 1. If a chunk of 1 still fails, one stored row is removed and the loop
                    // stops, so sendAll always returns.
                    if (chunkSize >= 5) { //try lighter
                        chunkSize /= 5;
                    } else {
                        WARequest.remove(context, chunkSize);
                        done = true;
                    }
                }

            }//while done
        }//lock
    }


    private List<WABatch> getBatches(int count) {
        synchronized (lock) {
            List<WARequest> requests = WARequest.list(context, count);
            Map<String, WABatch> batchMap = new LinkedHashMap<>();
            List<WABatch> batches = new LinkedList<>();
            for (WARequest request : requests) {
                // Batches are looked up by header text, so only requests with an identical header
                // share a batch.
                WABatch batch = batchMap.get(request.header);
                //split into more batches at big requests.
                if (batch != null && !batch.canPutAction(request.action)) {
                    batches.add(batch);
                    batchMap.remove(batch.header);
                    batch = null;
                }
                if (batch == null) {
                    batch = new WABatch();
                    batch.header = request.header;
                    batch.createTimestamp = Calendar.getInstance().getTimeInMillis();

                    batchMap.put(batch.header, batch);
                }
                // The row id is the action key, which WABatch.delete later uses to remove exactly
                // these rows.
                batch.putAction(String.valueOf(request.getColumnId()), request.action);

                //close the batch once it holds 100 actions
                if (batch.getActionCount() >= 100) {
                    batches.add(batch);
                    batchMap.remove(batch.header);
                }
            }
            // Finished batches come first, followed by the still-open ones in the order their
            // headers first appeared. For example, 250 small requests with one header give batches
            // of 100, 100 and 50.
            batches.addAll(batchMap.values());

            return batches;
        }
    }

    private void sendBatches(List<WABatch> batches) {
        synchronized (lock) {
            for (WABatch obj : batches) {
                // try to get gsid while sending
                gsid = WAStats.getGsid(context);
                // An empty gsid triggers a blocking load through WAStats before reading it again,
                // so the first batch can carry a cookie.
                if (gsid == null || TextUtils.isEmpty(gsid)) {
                    WAStats.loadGsidBlocking();
                    gsid = WAStats.getGsid(context);
                }
                if (gsid != null && !TextUtils.isEmpty(gsid)) {
                    obj.setGsid(gsid);
                }

                String objString = obj.toJson();
                if (objString == null) continue;

                boolean sent = false;
                // Retries up to config.attempts times and stops at the first success. A batch that
                // is never sent keeps its rows for a later sendAll.
                for (int i = config.attempts; i > 0 && sent == false; i--) {
                    sent = send(objString);
                }
                if (sent) {
                    Log.d(TAG, "Deleting batch: " + objString);
                    // Rows are removed only after the server accepted the batch, so duplicates are
                    // possible but losses are not.
                    obj.delete(context);
                }
            }
        }
    }

    private boolean send(String string) {
        synchronized (lock) {
            HttpURLConnection urlConnection = null;
            try {
                // Measured before the fake check, so payloads of 1000000 bytes or more are
                // reported as sent, and their rows get deleted, in both modes.
                int stringLength = string.getBytes().length;

                // if batch is too large,delete it
                if (stringLength >= 1000000) return true;

                URL url = new URL(config.host.host);

                // In fake mode nothing goes over the network. Returning true still lets the caller
                // delete the batch.
                if (config.fake) {
                    Log.d("WebAnalytics", String.format("WebAnalytics hit %s", config.host.host));
                    return true;
                } else {
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                }
                urlConnection.setConnectTimeout(config.connectionTimeout);
                urlConnection.setReadTimeout(config.readTimeout);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept-encoding", "gzip");
                urlConnection.setRequestProperty("Content-Encoding", "gzip");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "image/gif");
                urlConnection.setRequestProperty("User-Agent", config.userAgent);
                urlConnection.setRequestProperty("Cookie", gsid);
                if (config.keepAlive) {
                    urlConnection.setRequestProperty("Connection", "keep-alive");
                }

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(false);

                // The body is UTF-8 JSON compressed with gzip, matching the Content-Encoding
                // header set above.
                byte[] stringBytes = string.getBytes("UTF-8");

                GZIPOutputStream outputStream = new GZIPOutputStream(urlConnection.getOutputStream());
                try {
                    outputStream.write(stringBytes);
                } finally {
                    outputStream.close();
                }

                // Only status 200 counts as delivered, and only then are sid cookies from the
                // response saved.
                if (urlConnection.getResponseCode() == 200) {
                    for (String cookie : getCookiesFromConnection(urlConnection)) {
                        saveCookie(cookie);
                    }
                    return true;
                }
                return false;

            } catch (MalformedURLException e) {
                return false;
            } catch (IOException e) {
                return false;
            } catch (SecurityException e) {
                return false;
            } finally {
                // The connection is released on every path, including early returns and caught
                // exceptions.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    private static List<String> getCookiesFromConnection(URLConnection connection) {

        Map<String, List<String>> map = connection.getHeaderFields();
        List<String> cookiesList = new ArrayList<>();
        // Only Set-Cookie values that begin with "sid=" are kept. No such header gives an empty
        // list, so send saves nothing.
        List<String> cookiesHeader = map.get("Set-Cookie");

        if (cookiesHeader == null || cookiesHeader.isEmpty()) {
            return cookiesList;
        }

        for (String cookie : cookiesHeader) {
            if (!TextUtils.isEmpty(cookie) && cookie.startsWith("sid=")) {
                cookiesList.add(cookie);
            }
        }

        return cookiesList;
    }

    private void saveCookie(String cookie) {
        if (cookie != null) {
            // The creation time is recorded only when no gsid was held, so later sid replacements
            // keep the first timestamp.
            if (TextUtils.isEmpty(gsid)) {
                WAStats.setGsidCreateTst(context, Calendar.getInstance().getTimeInMillis());
            }
            gsid = cookie;
            WAStats.updateGsid(context, gsid);
            WAStats.setGsid(context, gsid);
        }
    }

    @Override
    public void onSmallTimerElapsed() {
        sendAll();
    }

    @Override
    public void onBigTimerElapsed() {
        sendAll();
    }

    @Override
    public void onNetworkTypeChanged(int newType) {

    }

    @Override
    public void onPhoneCellLocationChanged(int cellId, int areaCode) {

    }

    private boolean isConnected() {
        return connectivity.isConnected();
    }

    @Override
    public void onDataConnectionChange(Connectivity.ConnectionType type) {
        // Starting or stopping the timer with the connection state keeps timed uploads from
        // running while offline.
        if (isConnected()) timer.start();
        else timer.stop();
    }

    private void moveWifiRecords() {
        int chunkSize = DEFAULT_CHUNK_SIZE;
        boolean done = false;
        while (!done) {
            try {
                int saveCount = (int) Math.ceil(WifiRecord.getCount(context) / (double) chunkSize);
                for (int i = 0; i < saveCount; i++) {
                    List<WifiRecord> wifiRecords = WifiRecord.list(context, chunkSize);
                    for (int j = 0; j < wifiRecords.size(); j++) {
                        WifiRecord wifiRecord = wifiRecords.get(j);
                        if (!addWifiRecordRequest(wifiRecord)) {
                            Log.d(TAG, "Couldn't add WifiRecord to WARequest.");
                            break;
                        }
                        WifiRecord.delete(context, wifiRecord);
                    }
                }
                done = true;
            } catch (Exception e) {
                if (chunkSize >= 5) { //try lighter
                    chunkSize /= 5;
                } else {
                    done = true;
                }
            }
        }
    }

    private boolean addWifiRecordRequest(WifiRecord record) {
        try {
            ActionEvent wifiRecordEvent = SznEvent.createEvent("geo")
                    .addParam("wifidata", new JSONObject(record.getWifiData()))
                    .setAllowJSONObjectParams(true);

            WARequest request = WARequest.createEvent(context, config, wifiRecordEvent);

            WARequest.add(context, request);

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
