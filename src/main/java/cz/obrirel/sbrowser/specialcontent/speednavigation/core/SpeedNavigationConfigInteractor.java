/*
 * Declares the speed-navigation config operations: getConfig emits SpeedNavigationConfig values,
 * the other methods add, remove, restore, pin, move or clear items by slot index, and onTryMigrate
 * takes a callback for after migration.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import io.reactivex.Observable;

public interface SpeedNavigationConfigInteractor {
	Observable<SpeedNavigationConfig> getConfig();

	void addItem(final String tabId, final String url, final String title, final int color);

	void removeItem(final SpeedNavigationItem item, final int index);

	void clear();

	void onTryMigrate(Runnable onMigrated);

	void undoRemove(final SpeedNavigationItem item, final int index);

	void pinItem(final SpeedNavigationItem item, final int newIndex);

	void moveItem(final SpeedNavigationItem item, final int oldIndex, final int newIndex);
}
