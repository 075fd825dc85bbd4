/*
 * Shows a diagnostic list of identifiers, config values, Firebase ids and the cookies of every
 * domain found in history. The list appears in a RecyclerView and can be filtered with a search
 * box. onCreate wires the search box. onResume asks Firebase for the installation id and token,
 * rebuilds the list and then reapplies any query still typed. The logs, cookies and sid fields are
 * shared by createLog, search and the query listener. Only cookie entries are searched, matched by
 * name.
 */
package cz.obrirel.sbrowser.preferences;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.analytics.GsidHandler;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.databinding.ActivitySecretLoggingBinding;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecretLoggingActivity extends AppCompatActivity {

    /**
     * The extra is filled with an empty Bundle and is never read in this class.
     */
    private static final String KEY_EXTRA = "key_extra";

    public static final boolean SECRET_LOGGING_ENABLED = true;

    private ActivitySecretLoggingBinding binding;
    private PersistentConfig config;
    private List<LogItem> logs;
    private List<LogItem> cookies;
    /**
     * The first '|'-separated part of Utils.getSid(); it is passed to every adapter built in
     * showLog.
     */
    private String sid = "";
    /**
     * Both are set only from Firebase completion callbacks, so they stay null until a request
     * succeeds.
     */
    private @Nullable String firebaseId;
    private @Nullable String installationToken;

    public static void startSecretLoggingActivity(Context context) {
        Intent intent = new Intent(context, SecretLoggingActivity.class);
        intent.putExtra(KEY_EXTRA, new Bundle());
        context.startActivity(intent);
    }

    @Override
    @AddTrace(name = "onCreateSecretLoggingActivity", enabled = true)
    public void onCreate(Bundle savedInstanceState) {
        Trace trace = FirebasePerformance.startTrace("onCreateSecretLoggingActivity");
        super.onCreate(savedInstanceState);
        Context context = getBaseContext();
        config = PersistentConfig.getInstance(context);
        binding = ActivitySecretLoggingBinding.inflate(getLayoutInflater());
        ConstraintLayout root = binding.getRoot();
        // The layout manager is set once; showLog swaps in a new adapter for each list it
        // displays.
        binding.loggingList.setLayoutManager(new LinearLayoutManager(context));
        binding.logsSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                List<LogItem> result = search(query);
                showLog(result);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the full list and hides the SID label; any other text
                // shows only the matching cookies and shows the label.
                if(newText.isEmpty()){
                    showLog(logs);
                    binding.sidValue.setVisibility(View.GONE);
                }else {
                    List<LogItem> result = search(newText);
                    showLog(result);
                    binding.sidValue.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        setContentView(root);
        trace.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These requests complete later, so the createLog call below uses the id and token from an
        // earlier completion: null on the first visit, filled on a later resume.
        getFirebaseInstToken();
        getFirebaseInstId();
        createLog();
        // createLog has just shown the full list, so an active query must be applied again to keep
        // the filter.
        String query = binding.logsSearch.getQuery().toString();
        if (!query.isEmpty()) {
            List<LogItem> result = search(query);
            showLog(result);
            binding.sidValue.setVisibility(View.VISIBLE);
        }
    }

    private void createLog() {
        int partnerId = config.getPartnerId();
        int campaignId = config.getCampaignId();
        String ua = config.getUserAgent();
        String androidId = Utils.getAndroidId();
        String ssid = config.getSSID();
        String sid = Utils.getSid();
        String gsid = GsidHandler.getGsid();
        Location location = config.getLastKnownLocation();
        // Produces "latitude longitude"; a stored location is needed here.
        String geo = location.getLatitude() + " " + location.getLongitude();
        boolean onboardingConqueringEnabled = FirebaseRemoteConfig.getInstance().getBoolean("onboarding_conquering");

        SznUser currentUser = UserProvider.getUserProvider(SecretLoggingActivity.this).getCurrentUser();
        // -1 stands in the list when no user is logged in.
        int userId = -1;
        if (currentUser != null) {
            userId = currentUser.getUserId();
        }

        logs = new ArrayList<>();
        logs.add(new LogItem("ua", ua));
        logs.add(new LogItem("rus_id", String.valueOf(userId)));
        logs.add(new LogItem("partnerId", String.valueOf(partnerId)));
        logs.add(new LogItem("campaignId", String.valueOf(campaignId)));
        logs.add(new LogItem("deviceId", androidId));
        logs.add(new LogItem("ssid", ssid));
        logs.add(new LogItem("sid", sid));
        logs.add(new LogItem("gsid", gsid));
        logs.add(new LogItem("geo", geo));
        logs.add(new LogItem("remote config", "onboarding_conquering " + onboardingConqueringEnabled));
        logs.add(new LogItem("firebaseId (In-App Messaging)", firebaseId));
        logs.add(new LogItem("firebaseInstallationToken (A/B tests for Remote Config)", installationToken));
        logs.add(new LogItem("firebaseToken (push notification)", config.getFCMToken()));
        logs.add(new LogItem("updateScreenConfigVersion", config.getUpdateScreenConfig().toString()));

        // The pipe is escaped because split takes a regex; for "abc123|xyz" sid becomes "abc123"
        // and the label shows "123", which needs at least three characters.
        this.sid = sid.split("\\|")[0];
        binding.sidValue.setText("Aplikační SID: " + this.sid.substring(3));
        // Cookies are kept separately so search filters only them, and they are also appended
        // after the fixed items.
        cookies = getCookiesFromHistory();
        logs.addAll(cookies);

        showLog(logs);
    }

    /**
     * Return all cookies from history.
     */
    private List<LogItem> getCookiesFromHistory() {
        List<LogItem> cookies = new ArrayList<>();
        // The always-true condition with GROUP BY domain returns history grouped by domain, so
        // each domain is looked up once.
        String query = "1=1 GROUP BY domain";
        List<History> historyList = BaseDatabase2.getInstance().historyDAO().getByQuery(query);
        for(History history: historyList) {
            // Each cookie string becomes one item that holds the map key, the domain and the part
            // after the first '='.
            Map<String, List<String>> cookiesMap = Utils.createCookiesMap("https://." + history.getDomain());

            for (Map.Entry<String, List<String>> entry : cookiesMap.entrySet()) {
                for (String cookie : entry.getValue()) {
                    cookies.add(new LogItem(entry.getKey(), history.getDomain(), getValue(cookie), true));
                }
            }
        }
        return cookies;
    }

    private String getValue(String rawValue) {
        // With limit 2, an '=' inside the value is kept: "a=b=c" gives "b=c"; a string without '='
        // gives "".
        String[] values = rawValue.split("=", 2);
        if (values.length > 1) {
            return values[1];
        }
        return "";
    }

    private void getFirebaseInstId() {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> onFirebaseInstIdComplete(task));
    }

    private void getFirebaseInstToken() {
        FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(task -> onFirebaseInstTokenComplete(task));
    }

    private void onFirebaseInstIdComplete(Task<String> task) {
        if (task.isSuccessful()) {
            firebaseId = task.getResult();
        }
    }

    private void onFirebaseInstTokenComplete(Task<InstallationTokenResult> task) {
        // The token is stored only when the task succeeds and has a result; otherwise the earlier
        // value stays.
        if (task.isSuccessful() && task.getResult() != null) {
            installationToken = task.getResult().getToken();
        }
    }

    private List<LogItem> search(String query) {
        List<LogItem> result = new ArrayList<>();
        // Before the first createLog, cookies is null and every search returns an empty list.
        if (cookies != null) {
            for (LogItem log : cookies) {
                if (log.getName().toLowerCase().contains(query.toLowerCase())) {
                    result.add(log);
                }
            }
        }
        return result;
    }

    private void showLog(List<LogItem> list) {
        // A null list leaves the current adapter in place.
        if (list == null) {
            return;
        }
        SecretLoggingAdapter adapter = new SecretLoggingAdapter(list, sid, this);
        binding.loggingList.setAdapter(adapter);
    }
}
