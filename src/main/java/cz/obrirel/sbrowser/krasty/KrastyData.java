/*
 * Parses JSON once in the constructor and keeps one boolean flag from it.
 */
package cz.obrirel.sbrowser.krasty;

import org.json.JSONException;
import org.json.JSONObject;

public class KrastyData {

    private final static String KEY_IS_PORN = "porn";

    private final boolean isPorn;

    public KrastyData(String jsonStr) throws JSONException {

        JSONObject json = new JSONObject(jsonStr);
        // A missing key gives false rather than throwing.
        this.isPorn = json.has(KEY_IS_PORN) && json.getBoolean(KEY_IS_PORN);
    }

    public boolean isPorn() {
        return isPorn;
    }

}
