package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model;

/**
 * Type of items for speed navigation
 **/
public interface SpeedItem {

    /**
     * Every item kind exposes a long id that identifies it among the other speed navigation items.
     */
    long getId();
}
