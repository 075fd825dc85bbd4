/*
 * Collects stored analytics actions that share one header into a size-capped batch, turns it into
 * one JSON payload, and removes its rows from the database after upload. Actions keep insertion
 * order and are keyed by their row id as text. actionSize tracks their summed byte length so
 * canPutAction can refuse an action, and delete uses the same keys to remove exactly the batched
 * rows.
 */
package cz.obrirel.stats.webanalytics;

import android.content.Context;

import cz.telsavan.database.SimpleDatabase;

import java.net.HttpCookie;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WABatch {
    //500kb
    private static final int BATCH_SIZE_LIMIT = 500000;
    private static final Object lock = new Object();
    public String header = null;
    public int actionSize = 0;
    public String gsid = null;
    public long createTimestamp;

    private LinkedHashMap<String, String> actionsMap = new LinkedHashMap<>();

    public void putAction(String id, String action) {
        actionsMap.put(id, action);
        actionSize += action.getBytes().length;
    }

    /**
     * Measures the header, the accumulated actions and the new action in the platform default
     * charset, and the sum must stay strictly below the limit. With a 1000-byte header, 498000
     * accumulated and a 1000-byte action, the sum is 500000, so the action is refused.
     */
    public boolean canPutAction(String action) {
        int headerSize = header == null ? 0 : header.getBytes().length;
        int actionLength = action.getBytes().length;
        return (headerSize + actionSize + actionLength) < BATCH_SIZE_LIMIT;
    }

    public int getActionCount() {
        return actionsMap.size();
    }

    private boolean isExpired() {
        long actualTimestamp = Calendar.getInstance().getTimeInMillis();

        long expired = actualTimestamp - createTimestamp;
        // 5 minutes
        final long limit = 5 * 60 * 1000;
        return (expired < 0) || (expired > limit);
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public String toJson() {
        try {
            JSONObject jsonObj = new JSONObject(header);
            String gsidValue = gsid;
            if (gsidValue != null && !gsidValue.isEmpty()) {
                // The stored gsid is a whole Set-Cookie string, so for "sid=abc; Path=/" only
                // "abc" goes into the payload.
                List<HttpCookie> cookieList = HttpCookie.parse(gsid);
                HttpCookie gsidCookie = cookieList.get(0);
                if (gsidCookie != null) {
                    //extract value only
                    gsidValue = gsidCookie.getValue();
                }
            }
            // When gsidValue is null, JSONObject.put removes the key instead of writing it.
            jsonObj.put("gsid_cookie", gsidValue);
            JSONArray jsonArray = new JSONArray();
            for (String obj : actionsMap.values()) {
                jsonArray.put(new JSONObject(obj));
            }
            jsonObj.put("actions", jsonArray);

            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // sendBatches skips a null payload, so the batch's rows stay stored.
            return null;
        }
    }

    protected static String makeQuestionMarkTuple(int columnAmt) {
        // Builds the placeholder list for an SQL IN clause: 3 gives "(?,?,?)", and 0 or less gives
        // "()".
        if (columnAmt < 1) return "()";
        StringBuilder sbBuild = new StringBuilder();
        sbBuild.append("(");
        sbBuild.append("?");
        for (int x = 1; x < columnAmt; x++) {
            sbBuild.append(",?");
        }
        sbBuild.append(")");

        return sbBuild.toString();
    }

    public void delete(Context context) {
        Set<String> idSet = actionsMap.keySet();
        // WADatabase.close also takes this lock, so the database cannot be closed between fetching
        // it and removing the rows.
        synchronized (WADatabase.DB_CLOSE_LOCK) {
            SimpleDatabase db = WADatabase.get(context);
            String questionMarks = makeQuestionMarkTuple(idSet.size());

            db.removeFrom(WARequest.class, "_id IN " + questionMarks, idSet.toArray(new String[idSet.size()]));
        }
    }
}
