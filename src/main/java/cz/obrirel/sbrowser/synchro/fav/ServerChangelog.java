/*
 * Turns a server changelog JSON array into ServerChangelogItem records, keeping only entries that
 * have a key, a revision and a known put or del operation. Put entries also carry parent key,
 * predecessor key, client time and a FavSynchroValue built from their value object.
 */
package cz.obrirel.sbrowser.synchro.fav;

import android.text.TextUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerChangelog {

    public static class ServerChangelogItem {
        public Operation operation;
        public long clientTime;
        public String key;
        public String predKey;
        public String parentKey;
        public String revision;
        public FavSynchroValue value;
    }

    /**
     * value is the wire string that parse compares against each entry's operation field.
     */
    public enum Operation {
        PUT("put"),
        DELETE("del");

        public final String value;

        Operation(String value) {
            this.value = value;
        }
    }

    /**
     * Invalid entries are skipped silently, but malformed JSON, such as a value that is not an
     * object, throws and aborts the whole parse after logging to Analytics. For example, {key:a,
     * revision:r, operation:del} yields a DELETE item with null parent, predecessor and value, and
     * clientTime 0.
     */
    public static List<ServerChangelogItem> parse(String content) throws JSONException {

        try {


            List<ServerChangelogItem> changeLog = new ArrayList<>();

            JSONArray items = new JSONArray(content);
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.getJSONObject(i);

                ServerChangelogItem item = new ServerChangelogItem();

                item.key = Utils.getJsonString(object, "key");
                if (TextUtils.isEmpty(item.key)) {
                    continue;
                }

                item.revision = Utils.getJsonString(object, "revision");
                if (TextUtils.isEmpty(item.revision)) {
                    continue;
                }

                if (!object.has("operation")) {
                    continue;
                }

                String operation = Utils.getJsonString(object, "operation");

                if (Operation.PUT.value.equals(operation)) {
                    item.operation = Operation.PUT;

                    item.parentKey = Utils.getJsonString(object, "parent_key");
                    item.predKey = Utils.getJsonString(object, "predecessor_key");
                    // A missing or JSON-null client_time falls back to the current time in
                    // milliseconds.
                    if (object.has("client_time") && !object.isNull("client_time")) {
                        item.clientTime = object.getLong("client_time");
                    } else {
                        //fallback default value
                        item.clientTime = Calendar.getInstance().getTimeInMillis();
                    }

                    // A put without a value object is dropped even though its operation is valid.
                    if (!object.has("value")) {
                        continue;
                    }

                    JSONObject value = object.getJSONObject("value");
                    item.value = new FavSynchroValue();
                    item.value.title = Utils.getJsonString(value, "title");
                    // Title is normalized to empty, while url and special may stay null.
                    if (item.value.title == null) {
                        item.value.title = "";
                    }
                    item.value.url = Utils.getJsonString(value, "url");
                    item.value.color = FavSynchroColor.parse(Utils.getJsonString(value, "color"));
                    item.value.special = Utils.getJsonString(value, "special");

                } else if (Operation.DELETE.value.equals(operation)) {
                    item.operation = Operation.DELETE;

                } else {
                    continue;
                }

                changeLog.add(item);
            }
            return changeLog;
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            throw e;
        }
    }
}
