package cz.obrirel.sbrowser.synchro.hal;

import java.util.ArrayList;
import java.util.List;

import unnamed.HalEmbedded;
import unnamed.HalLink;
import unnamed.HalResource;
import unnamed.HalValue;
import unnamed.StringAlias;

/**
 * One node of the HAL tree. Snake_case JSON names map through StringAlias, and child nodes come
 * from the embedded "item" list.
 */
public class HalItem implements HalResource {

    public HalValue value;
    public String key;

    @StringAlias("predecessor_key")
    public String predecessorKey;

    @StringAlias("client_time")
    public long clientTime;

    @StringAlias("parent_key")
    public String parentKey;

    @HalLink()
    public String self;

    /**
     * Defaults to an empty list, so a leaf has no children rather than null.
     */
    @HalEmbedded(name = "item")
    public List<HalItem> items = new ArrayList<>();
}
