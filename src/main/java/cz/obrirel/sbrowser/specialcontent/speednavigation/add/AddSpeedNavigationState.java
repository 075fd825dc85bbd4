/*
 * Immutable snapshot of what the add screen shows: the items, whether adding is enabled, whether
 * the list answers a query, the query itself, and whether this is the first state computed.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import java.util.List;

public class AddSpeedNavigationState {

    /**
     * Either query results or most visited items, depending on the query.
     */
    public final List<SpeedNavigationItem> data;
    /**
     * Set only when the trimmed query is non-empty and matches a web URL pattern, for example
     * "example.com" but not "cats".
     */
    public final boolean enableAdding;
    public final boolean showAsQueryResult; // If query is empty, the items are "most visited"
    public final String  query;
    /**
     * True when no state had been published yet when this one was built.
     */
    public final boolean isDefaultQuery;

    public AddSpeedNavigationState(List<SpeedNavigationItem> data, boolean enableAdding, boolean showAsQueryResult, String query, boolean isDefaultQuery) {
        this.data = data;
        this.enableAdding = enableAdding;
        this.showAsQueryResult = showAsQueryResult;
        this.query = query;
        this.isDefaultQuery = isDefaultQuery;
    }
}
