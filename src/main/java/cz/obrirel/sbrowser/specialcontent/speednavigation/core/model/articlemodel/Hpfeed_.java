/*
 * Inner block of the feed response with the parsed article list, the A/B variant and the request
 * id; entities stays null when the response leaves it out.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.articlemodel;

import com.google.gson.annotations.SerializedName;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationArticleItem;

import java.util.List;

public class Hpfeed_ {

    @SerializedName("entities")
    public List<SpeedNavigationArticleItem> entities = null;
    @SerializedName("ab_variant")
    public Integer abVariant;
    @SerializedName("request_id")
    public String requestId;

}
