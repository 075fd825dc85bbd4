/*
 * Declares persisted settings: a profile expiration limit, the update-screen config, the current
 * panel id and a flag recording whether wrong panel numbers were corrected.
 */
package cz.obrirel.sbrowser.persistance;

import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenConfig;

public interface IPersistentConfig {
	public long profilesExpirationLimit();

	public UpdateScreenConfig getUpdateScreenConfig();

	public void setUpdateScreenConfig(UpdateScreenConfig config);

	public long getCurrentPanelId();

	public void setCurrentPanelId(long panelId);

	public void setWrongPanelNumbersCorrected(boolean corrected);

	public boolean isWrongPanelNumbersCorrected();
}
