/*
 * Reports to a remote endpoint that a push notification arrived on the device. startService puts
 * the service, certificate, register id and optional szn id into WorkManager input data and queues
 * a one-time job that waits for a network connection. doWork reads those values back, and
 * reportPushNotification posts them as JSON together with the stored FCM token and the time window
 * since the previous arrival. The job succeeds only on an HTTP 200 reply; any other outcome
 * returns failure, which does not ask WorkManager to retry.
 */
package cz.obrirel.sbrowser.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PushMonitoringWorker extends Worker {

    private static final String URL = "https://api.software.obrirel.cz/push/device/notify-push-messages?platform=android";

    /**
     * Input-data keys that startService writes and doWork reads; both sides must use the same
     * names.
     */
    private static final String KEY_SERVICE_NAME = "service_name";
    private static final String KEY_CERTIFICATE_NAME = "certificate_name";
    private static final String KEY_REGISTER_ID = "register_id";
    private static final String KEY_SZN_ID = "szn_id";


    public PushMonitoringWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Builds the payload and, as a side effect, moves the stored last-arrival time to now, in Unix
     * seconds. With a stored 1000 and a clock at 1,600,000 ms, the payload carries timeFrom 1000
     * and timeTo 1600, and 1600 is saved for the next report. The save happens before any request
     * is sent, so the window moves forward even when the report fails.
     */
    private Map<String, Object> createParams(@NonNull String serviceName,
                                             @NonNull String certificateName,
                                             @NonNull String registerId,
                                             @Nullable String sznId) {
        Context context = Application.getAppContext();
        PersistentConfig persistentConfig = PersistentConfig.getInstance(context);
        long timeNow = Calendar.getInstance().getTimeInMillis() / 1000;
        long timeLastPush = persistentConfig.getLastPushNotificationArrivalInUnixTimeStamp();
        persistentConfig.setLastPushNotificationArrivalInUnixTimeStamp(timeNow);

        HashMap<String, Object> params = new HashMap<>();
        params.put("rid", registerId);
        params.put("service", serviceName);
        // Provider is always gcm and count is always 1; the device token comes from persisted
        // config, not from the caller.
        params.put("provider", "gcm");
        params.put("certificate", certificateName);
        params.put("deviceToken", persistentConfig.getFCMToken());
        params.put("count", 1);
        params.put("timeFrom", timeLastPush);
        params.put("timeTo", timeNow);
        // On the doWork path sznId is never null here, because doWork turns a missing value into
        // an empty string.
        params.put("sznId", sznId);
        return params;
    }

    /**
     * Sends one synchronous POST through a newly built client wrapped for Firebase Performance
     * monitoring. Only HTTP 200 gives true; any other code, or any exception, is logged as a
     * non-fatal analytics error and gives false.
     */
    private boolean reportPushNotification(@NonNull String serviceName,
                                           @NonNull String certificateName,
                                           @NonNull String registerId,
                                           @Nullable String sznId) {

        JSONObject jsonObject = new JSONObject(createParams(serviceName, certificateName, registerId, sznId));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request = new Request.Builder()
                .addHeader("Authority", "api.software.obrirel.cz")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .url(getUrl())
                .build();

        try {
            Response execute = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
            // Only the status code is used, so the response is closed at once; the code can still
            // be read afterwards.
            execute.close();
            if (execute.code() == HttpURLConnection.HTTP_OK) {
                Timber.d("PushNotification successfully reported.");
                return true;
            } else {
                String ex = "PushNotification report failed. Code:" + execute.code();
                Timber.d(ex);
                Analytics.logNonFatalException(new Exception(ex));
                return false;
            }
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return false;
        }
    }

    /**
     * Only schedules the work and returns at once. Because of the CONNECTED constraint, the job
     * does not start while the device is offline.
     */
    public static void startService(@NonNull String serviceName,
                                    @NonNull String certificateName,
                                    @NonNull String registerId,
                                    @Nullable String sznId,
                                    @NonNull Context context) {

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data data = new Data.Builder()
                .putString(KEY_SERVICE_NAME, serviceName)
                .putString(KEY_CERTIFICATE_NAME, certificateName)
                .putString(KEY_REGISTER_ID, registerId)
                .putString(KEY_SZN_ID, sznId)
                .build();
        OneTimeWorkRequest oneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(PushMonitoringWorker.class)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing input becomes an empty string, so the report is still sent with blank fields
        // instead of stopping early.
        String serviceName = getInputData().getString(KEY_SERVICE_NAME) == null ?
                "" : getInputData().getString(KEY_SERVICE_NAME);
        String certificateName = getInputData().getString(KEY_CERTIFICATE_NAME) == null ?
                "" : getInputData().getString(KEY_CERTIFICATE_NAME);
        String registerId = getInputData().getString(KEY_REGISTER_ID) == null ?
                "" : getInputData().getString(KEY_REGISTER_ID);
        String sznId = getInputData().getString(KEY_SZN_ID) == null ?
                "" : getInputData().getString(KEY_SZN_ID);

        Timber.d("Running PushMonitoringService. ServiceName=" +serviceName);

        boolean isSuccessful = reportPushNotification(serviceName, certificateName, registerId, sznId);

        return isSuccessful ? Result.success(): Result.failure();
    }

    @VisibleForTesting
    public OkHttpClient getClient() {
        return OkHttpClientFactory.getClient().build();
    }

    @VisibleForTesting
    public String getUrl() {
        return URL;
    }
}
