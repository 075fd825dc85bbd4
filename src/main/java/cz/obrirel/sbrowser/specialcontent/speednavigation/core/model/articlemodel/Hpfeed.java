/*
 * Top-level feed response holding the nested article block, a consent flag and a profile value.
 * getUserAgreement returns the flag as a one-key object under dopo, or null when the response had
 * no dopo.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.articlemodel;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Hpfeed {

    @SerializedName("hpfeed")
    public Hpfeed_ hpfeed;
    @SerializedName("dopo")
    public Boolean dopo;

    @SerializedName("profil")
    public Integer profil;

    public JSONObject getUserAgreement(){
        JSONObject o = new JSONObject();
        try {
            if (dopo != null)
                o.put("dopo", dopo);
            else
                return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return o;
    }
}
