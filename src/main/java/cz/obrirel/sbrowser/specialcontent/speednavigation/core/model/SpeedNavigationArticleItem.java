/*
 * Holds one recommended article that Gson fills from the feed response's entity fields. It also
 * holds unannotated fields for local viewport, click, impression and index state. Equality and
 * hashing depend only on the id string.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class SpeedNavigationArticleItem implements SpeedItem {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("alg")
    public List<String> alg = null;
    @Expose
    @SerializedName("data_source")
    public String dataSource;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("desc")
    public String desc;
    @Expose
    @SerializedName("img")
    public String img;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("entity_type")
    public String entityType;
    @Expose
    @SerializedName("score")
    public Integer score;
    @Expose
    @SerializedName("slug")
    public String slug;
    @Expose
    @SerializedName("votes")
    public Integer votes;
    @Expose
    @SerializedName("c_id")
    public Integer cId;
    @Expose
    @SerializedName("c_img")
    public String cImg;
    @Expose
    @SerializedName("c_szn")
    public Integer cSzn;
    @Expose
    @SerializedName("c_title")
    public String cTitle;
    @Expose
    @SerializedName("c_url")
    public String cUrl;
    @Expose
    @SerializedName("comments")
    public Integer comments;
    @Expose
    @SerializedName("guid")
    public String guid;
    @Expose
    @SerializedName("vert_ab")
    public Integer vert_ab;
    @Expose
    @SerializedName("recommenders")
    public Integer recommenders;
    @Expose
    @SerializedName("vert_id")
    public String vert_id;
    @Expose
    @SerializedName("video_spl")
    public Object videoSpl;

    /**
     * These fields have no serialization annotations. Their initializers give the starting values:
     * zero times, false flags and an index of -1.
     */
    public Long totalViewportTime = 0l;
    public Long viewportEnterTime = 0l;
    public Boolean isInViewport = false;
    public Boolean clicked = false;
    public Boolean impressHit = false;
    public Integer currentIdx = -1;


    /**
     * Parses the id string as a long, so the id must be numeric; a missing or non-numeric id
     * throws NumberFormatException.
     */
    @Override
    public long getId() {
        return Long.parseLong(id);
    }

    /**
     * Items are equal when their id strings match, whatever their other fields hold. id must be
     * non-null here and in hashCode, which hashes the same string so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SpeedNavigationArticleItem)) return false;
        SpeedNavigationArticleItem o = (SpeedNavigationArticleItem) obj;
        return id.equals(o.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Copies alg into an org.json array in the same order; alg must be set, because the list is
     * iterated without a null check.
     */
    public JSONArray getAlgAsJsonArray() {

        JSONArray jsonAlgArray = new JSONArray();

        for (String algItem : alg)
            jsonAlgArray.put(algItem);


        return jsonAlgArray;
    }
}
