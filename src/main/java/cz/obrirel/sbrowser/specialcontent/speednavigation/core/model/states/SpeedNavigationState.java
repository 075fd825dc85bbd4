/*
 * Holds the current tile list and edit flag, and serializes the tiles to a JSON array string in
 * which each URL is reduced to its host plus a fixed private path.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedNavigationState {

    public final List<SpeedNavigationItem> speedNavigationItems;
    public final boolean editMode;

    public SpeedNavigationState(List<SpeedNavigationItem> speedNavigationItems, boolean editMode) {
        this.speedNavigationItems = speedNavigationItems;
        this.editMode = editMode;
    }

    private String createPrivateUrl(String url) {
        String baseUrl;

        if (url.startsWith("https://")) {
            baseUrl = url.replaceFirst("^https://", "");
            String[] segments = baseUrl.split("/");
            if (segments.length > 1) {
                baseUrl = segments[0];
                baseUrl = "https://" + baseUrl + "/_private_";
                return baseUrl;
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    /**
     * The index counts every position, nulls included, so it matches the item's position in the
     * list; org.json removes a key whose value is null, so a null item is written as an empty
     * object.
     */
    public String itemsToString() throws JSONException {
        JSONArray itemsArray = new JSONArray();
        int index = 0;

        for (SpeedNavigationItem item : speedNavigationItems) {
            JSONObject jsonObject = new JSONObject();
            if (item == null) {
                jsonObject.put("null", null);
            } else {
                String urlToSend = createPrivateUrl(item.url);
                jsonObject.put("url", urlToSend);
                jsonObject.put("index", index);
                jsonObject.put("pinned", item.isPinned);
            }
            itemsArray.put(jsonObject);
            index++;
        }
        return itemsArray.toString();
    }

}
