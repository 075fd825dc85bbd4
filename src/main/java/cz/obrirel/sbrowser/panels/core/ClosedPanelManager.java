/*
 * Keeps the database history of closed panels through static DAOs, scoped per user by a rus id
 * that is taken from UserProvider unless the caller passes one. saveClosedPanel stores a panel's
 * URL, title and security level. It saves the panel's Bundle state unless the panel was ever temp
 * anonymous, then trims that user's list once it exceeds HISTORY_SIZE. Deleting a panel removes
 * its state row first, then the panel row.
 */
package cz.obrirel.sbrowser.panels.core;

import android.os.Bundle;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.ClosedPanelState;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO;
import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.List;


public class ClosedPanelManager {
    public static final int HISTORY_SIZE = 10;

    /**
     * Both DAOs are taken from the database singleton once, when the class is first loaded.
     */
    static ClosedPanelDAO closedPanelDAO = BaseDatabase.getInstance().closedPanelDAO();
    static ClosedPanelStateDAO closedPanelStateDAO = BaseDatabase.getInstance().closedPanelStateDAO();

    public static void deletePanels(List<ClosedPanel> panels) {
        deletePanelsInternal(panels);
    }

    public static void delete(ClosedPanel panel) {
        // Removes the panel's saved state before the panel itself.
        closedPanelStateDAO.delete(panel);
        closedPanelDAO.delete(panel, true);
    }

    public static void deleteAll() {
        deleteByRusId(getRusId());
    }

    public static void deleteByRusId(Integer rusId) {
        List<ClosedPanel> closedPanels = getClosedPanels(rusId);
        // The list is read before the transaction starts; all of its deletes then run inside one
        // transaction.
        BaseDatabase.getInstance().runInTransaction(() -> deletePanelsInternal(closedPanels));
    }

    public static List<ClosedPanel> getClosedPanels() {
        return getClosedPanels(getRusId());
    }


    public static int getCount() {
        return closedPanelDAO.getCountByQuery(BaseSyncDAO.getRusWhereCondition(getRusId()));
    }

    private static Integer getRusId() {
        return UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
    }

    public static ClosedPanelState getState(ClosedPanel closedPanel) {
        final ClosedPanelState state = closedPanelStateDAO.get(closedPanel);
        return state;
    }

    private static void deletePanelsInternal(List<ClosedPanel> panels) {
        for (final ClosedPanel cp : panels) {
            delete(cp);
        }
    }

    /**
     * Save only last {@value HISTORY_SIZE} items for user
     */
    public static ClosedPanel saveClosedPanel(Panel panel, int securityLevel, Bundle state) {
        final ClosedPanel cp = new ClosedPanel(
                panel.getUrlOrNull(),
                panel.getRusId(),
                panel.getTitle(),
                securityLevel
        );
        closedPanelDAO.save(cp);
        if (!panel.getWasEverTempAnonymous()) {
            // The state row is keyed by cp's id, which is read after the save above.
            new ClosedPanelState(cp.getId()).updateSavedState(state);
        }

        final List<ClosedPanel> closedPanels = getClosedPanels(panel.getRusId());
        // The list is newest first, so the last element is the oldest; with 11 entries the 11th is
        // removed and 10 remain. Only one row is removed per save.
        if (closedPanels.size() > HISTORY_SIZE) {
            delete(
                    closedPanels.get(closedPanels.size() - 1)
            );
        }
        return cp;
    }

    private static List<ClosedPanel> getClosedPanels(final Integer rusId) {
        return closedPanelDAO.getByQuery(
                BaseSyncDAO.getRusWhereCondition(rusId)
                        + " ORDER BY closedTime DESC");
    }

}
