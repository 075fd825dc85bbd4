package cz.obrirel.sbrowser.synchro.hal;

import java.util.ArrayList;
import java.util.List;

import ch.halarious.core.HalEmbedded;
import ch.halarious.core.HalLink;
import ch.halarious.core.HalResource;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One node of the HAL tree. Snake_case JSON names map through SerializedName, and child nodes come
 * from the embedded "item" list.
 */
public class HalItem implements HalResource {

    public JsonObject value;
    public String key;

    @SerializedName("predecessor_key")
    public String predecessorKey;

    @SerializedName("client_time")
    public long clientTime;

    @SerializedName("parent_key")
    public String parentKey;

    @HalLink()
    public String self;

    /**
     * Defaults to an empty list, so a leaf has no children rather than null.
     */
    @HalEmbedded(name = "item")
    public List<HalItem> items = new ArrayList<>();
}
