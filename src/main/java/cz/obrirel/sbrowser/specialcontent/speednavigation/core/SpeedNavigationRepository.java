package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import unnamed.Single;

/**
 * Each method returns a deferred Single built from the given config.
 */
public interface SpeedNavigationRepository {

    Single getItems(final SpeedNavigationConfig config);

    Single getMostVisitedItems(final SpeedNavigationConfig config);

    Single query(final String query, final SpeedNavigationConfig config);
}
