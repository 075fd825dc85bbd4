// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). Values come
// from the defaults the app sets and, on fetchAndActivate, from the properties file that the run
// names in the system property "firebase.remoteconfig.values" (key=value lines); a key found in
// neither gives the static defaults (false, "", 0).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String VALUES_PROPERTY = "firebase.remoteconfig.values";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        // The settings are stored but never read, so the minimum fetch interval has no effect and
        // fetchAndActivate reads the file on every call; Firebase reuses its cached values for a
        // fetch made within that interval.
        return Tasks.forResult(null);
    }

    /** Reads the run's values file; true when values were activated. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Reads the file at once and returns a task that is already complete, where Firebase
        // fetches over the network and completes the task later.
        String path = System.getProperty(VALUES_PROPERTY);
        if (path == null) {
            return Tasks.forResult(false);
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            return Tasks.forException(new FirebaseRemoteConfigClientException("Fetch failed: " + path, e));
        }
        active.clear();
        for (String key : properties.stringPropertyNames()) {
            active.put(key, properties.getProperty(key));
        }
        return Tasks.forResult(true);
    }

    private synchronized String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        String value = value(key);
        try {
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
