/*
 * Keeps a persistent list of domains whose http warning the user chose to ignore. The list is
 * stored with Gson as one JSON array of HttpWarningModel objects in private SharedPreferences. Its
 * key equals the preferences file name. add appends a domain and isIgnored scans the list for it.
 */
package cz.obrirel.sbrowser.keychain;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpWarningPreferences {

    public static final String HTTP_WARNING_PREFERENCES_NAME = "cz.obrirel.sbrowser.HTTP_WARNING";
    private final Gson gson;
    private final SharedPreferences sharedPreferences;

    public static class HttpWarningModel {
        public final String domain;

        public HttpWarningModel(String domain) {
            this.domain = domain;
        }
    }

    public HttpWarningPreferences(Context context, Gson gson) {
        this.gson = gson;
        sharedPreferences = context.getSharedPreferences(HTTP_WARNING_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty list when nothing has been stored yet, otherwise a fresh mutable list
     * decoded from the stored array.
     */
    private List<HttpWarningModel> get() {
        String json = sharedPreferences.getString(HTTP_WARNING_PREFERENCES_NAME, null);
        List<HttpWarningModel> data;

        if (json == null) {
            data = new ArrayList<>();
        } else {
            data = new ArrayList<>(Arrays.asList(gson.fromJson(json, HttpWarningModel[].class)));
        }

        return data;
    }

    /**
     * Reads, modifies and writes back the whole list; apply writes to disk asynchronously. Adding
     * the same domain twice stores it twice.
     */
    private void save(@NonNull String domain) {
        List<HttpWarningModel> data = new ArrayList<>(get());

        data.add(new HttpWarningModel(domain));

        String json = gson.toJson(data);

        sharedPreferences
                .edit()
                .putString(HTTP_WARNING_PREFERENCES_NAME, json)
                .apply();
    }

    public void add(String domain) {
        save(domain);
    }

    public boolean isIgnored(String domain) {
        List<HttpWarningModel> ignoredDomains = new ArrayList<>(get());

        for (HttpWarningModel model : ignoredDomains) {
            // The match is exact and case-sensitive.
            if (model.domain.equals(domain)) {
                return true;
            }
        }

        return false;
    }
}
