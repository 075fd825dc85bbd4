/*
 * Root of a parsed HAL tree: its self link, revision and top-level items from the embedded item
 * list.
 */
package cz.obrirel.sbrowser.synchro.hal;

import java.util.ArrayList;
import java.util.List;

import ch.halarious.core.HalEmbedded;
import ch.halarious.core.HalLink;
import ch.halarious.core.HalResource;

public class HalTree implements HalResource {

    @HalLink()
    public String self;
    public String revision;

    @HalEmbedded(name = "item")
    public List<HalItem> items = new ArrayList<>();
}
