/*
 * Funnels the DAO library's save, update and delete notifications into one callback, so a subclass
 * reacts to any change of a model the same way without knowing which event fired.
 */
package cz.obrirel.sbrowser.common.db;

import eu.janmuller.android.dao.api.BaseModel;
import eu.janmuller.android.dao.api.SimpleDroidDaoEventMonitor;

public abstract class BaseDbEventMonitor implements
		SimpleDroidDaoEventMonitor.IUpdateEventListener,
		SimpleDroidDaoEventMonitor.IDeleteEventListener,
		SimpleDroidDaoEventMonitor.ISaveEventListener {

	@Override
	public void onDelete(final BaseModel baseModel) {
		onModelChange(baseModel);

	}

	public abstract void onModelChange(BaseModel baseModel);

	@Override
	public void onSave(final BaseModel baseModel) {
		onModelChange(baseModel);

	}

	@Override
	public void onUpdate(final BaseModel baseModel) {
		onModelChange(baseModel);
	}
}
