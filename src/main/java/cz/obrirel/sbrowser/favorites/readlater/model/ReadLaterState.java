package cz.obrirel.sbrowser.favorites.readlater.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable snapshot of the read-later list: wrapped items, load phase, current query and the
 * number of selected items.
 */
public class ReadLaterState {
  public final List<ReadLaterItemWrapper> readLaterItems;
  public final State state;
  public final String query;
  public final int selectedCount;

  public enum State {
    LOAD,
    FINISH
  }

  public ReadLaterState(List<ReadLaterItemWrapper> readLaterItems, State state, String query, int selectedCount) {
    this.readLaterItems = readLaterItems;
    this.state = state;
    this.query = query;
    this.selectedCount = selectedCount;
  }

  /**
   * Starting state: empty list, LOAD phase, no query and nothing selected.
   */
  public ReadLaterState(){
    this(new ArrayList<>(), State.LOAD, null, 0);
  }
}
