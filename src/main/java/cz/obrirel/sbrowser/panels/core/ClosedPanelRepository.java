package cz.obrirel.sbrowser.panels.core;

import cz.obrirel.sbrowser.model.ClosedPanel;

import java.util.List;

import io.reactivex.Single;

public interface ClosedPanelRepository {
    List<ClosedPanel> getClosedPanels();
    List<ClosedPanel> search(String query);
    /**
     * The int overload takes a delete option code, not a count.
     */
    Single deleteClosedPanels(int option);
    Single deleteClosedPanels(List<ClosedPanel> panels);
}
