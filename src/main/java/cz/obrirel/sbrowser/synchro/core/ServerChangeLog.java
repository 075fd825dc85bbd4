/*
 * Turns the JSON array from the sync API's change log into ServerChangeLogItem objects, building
 * each put item's value as a BaseSyncData subtype from the entry's value object. parse skips
 * entries that lack a key, a revision or a known operation, and put entries that lack a value
 * field. For put it also reads the parent and predecessor keys and the client time. Any exception
 * raised while parsing is reported to Analytics and rethrown. The public parseValue overload
 * instead builds a value from a HalItem using a prototype instance.
 */
package cz.obrirel.sbrowser.synchro.core;

import android.text.TextUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.hal.HalItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsuje json z api jako seznamu polozek z ChangeLogu
 */
public class ServerChangeLog {
    /**
     * d serves only as a factory: fromSyncJson on it produces the returned object from the item's
     * value text, and the key and rus id are then set on that result.
     */
    public static <P extends BaseSyncData<P, Ch>, Ch extends BaseSyncTree<Ch, P>> P parseValue(HalItem item, String key, P d, Integer rusId) {
        BaseSyncData data = d.fromSyncJson(item.value.toString());
        data.setKey(key);
        data.setRusId(rusId);
        return (P) data;
    }

    public static <P extends BaseSyncData<P, Ch>, Ch extends BaseSyncTree<Ch, P>> List<ServerChangeLogItem<P>> parse(String jsonResponse, Class<P> data) throws JSONException {
        try {
            ArrayList<ServerChangeLogItem<P>> items = new ArrayList<>();
            JSONArray list = new JSONArray(jsonResponse);

            for (int i = 0; i < list.length(); i++) {

                JSONObject object = list.getJSONObject(i);

                ServerChangeLog.ServerChangeLogItem<P> item = new ServerChangeLog.ServerChangeLogItem<>();
                item.key = Utils.getJsonString(object, "key");
                // Entries without a key or revision are dropped silently rather than failing the
                // whole parse.
                if (TextUtils.isEmpty(item.key)) continue;

                item.revision = Utils.getJsonString(object, "revision");
                if (TextUtils.isEmpty(item.revision)) continue;

                // Entries with no operation field never reach items.add, so they are dropped as
                // well.
                if (object.has("operation")) {
                    String oper = Utils.getJsonString(object, "operation");
                    if (Operation.PUT.value.equals(oper)) {
                        item.operation = Operation.PUT;
                        item.parentKey = Utils.getJsonString(object, "parent_key");
                        item.predKey = Utils.getJsonString(object, "predecessor_key");

                        if (object.has("client_time") && !object.isNull("client_time")) {
                            item.clientTime = object.getLong("client_time");
                        } else {
                            // A missing or null client_time falls back to the current device time
                            // in milliseconds.
                            item.clientTime = Calendar.getInstance().getTimeInMillis();
                        }
                        if (!object.has("value")) continue;

                        JSONObject value;
                        // A JSON null value is wrapped as an object holding a null "value", so
                        // fromSyncJson still receives an object. An absent value field skips the
                        // entry entirely instead.
                        if (object.isNull("value")) {
                            value = new JSONObject();
                            value.put("value", JSONObject.NULL);
                        } else {
                            value = object.getJSONObject("value");
                        }

                        item.value = parseValue(value, item.key, data);
                    } else if (Operation.DELETE.value.equals(oper)) {
                        item.operation = Operation.DELETE;
                    } else {
                        continue;
                    }
                    items.add(item);
                }
            }
            return items;
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            throw e;
        }
    }

    private static <P extends BaseSyncData<P, Ch>, Ch extends BaseSyncTree<Ch, P>> P parseValue(JSONObject json, String key, Class<P> data) {
        // A fresh instance of the requested class is created by the DAO companion and parses the
        // JSON. Unlike the HalItem overload, no rus id is set here.
        BaseSyncData ndata = BaseSyncDAO.Companion.createSyncBaseDataInstance(data);
        ndata = ndata.fromSyncJson(json.toString());

        ndata.setKey(key);
        return (P) ndata;
    }

    public static class ServerChangeLogItem<P extends BaseSyncData> {
        public String key;
        public String revision;
        public Operation operation;
        public String parentKey;
        public String predKey;
        public long clientTime;
        public P value;
    }

    /**
     * value is the wire string compared with the entry's operation field; for example "del" maps
     * to DELETE, and any other string skips the entry.
     */
    public enum Operation {
        PUT("put"),
        DELETE("del");

        public final String value;

        Operation(String value) {
            this.value = value;
        }
    }
}
