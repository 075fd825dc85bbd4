package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * Each method returns an Observable that builds its items from the given config when subscribed.
 */
public interface SpeedNavigationRepository {

    Observable<List<SpeedNavigationItem>> getItems(final SpeedNavigationConfig config);

    Observable<List<SpeedNavigationItem>> getMostVisitedItems(final SpeedNavigationConfig config);

    Observable<List<SpeedNavigationItem>> query(final String query, final SpeedNavigationConfig config);
}
