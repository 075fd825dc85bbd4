package cz.obrirel.sbrowser.panels.core;

import cz.obrirel.sbrowser.model.ClosedPanel;

import java.util.List;

import unnamed.x7a;

public interface ClosedPanelRepository {
    List<ClosedPanel> getClosedPanels();
    List<ClosedPanel> search(String query);
    /**
     * The int overload takes a delete option code, not a count.
     */
    x7a deleteClosedPanels(int option);
    x7a deleteClosedPanels(List<ClosedPanel> panels);
}
