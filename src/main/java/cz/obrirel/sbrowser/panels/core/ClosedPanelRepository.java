/*
 * Contract for listing, searching and deleting closed panels; each delete returns an RxJava Single
 * with a Boolean result and works either by a time option or by an explicit list.
 */
package cz.obrirel.sbrowser.panels.core;

import cz.obrirel.sbrowser.model.ClosedPanel;

import java.util.List;

import io.reactivex.Single;

public interface ClosedPanelRepository {
    List<ClosedPanel> getClosedPanels();
    List<ClosedPanel> search(String query);
    Single<Boolean> deleteClosedPanels(int option);
    Single<Boolean> deleteClosedPanels(List<ClosedPanel> panels);
}
