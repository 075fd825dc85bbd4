package cz.obrirel.sbrowser.circleview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class that can be used to populate data into CircleView.
 */
public abstract class CircleBaseAdapter {

  private List<CircleView> circleViews;

  public CircleBaseAdapter() {
    circleViews = new ArrayList<>();
  }

  /**
   * Notifies the CircleView that the data has changed and any View reflecting the data set
   * should refresh itself.
   */
  public void notifyDataSetChanged() {
    for (CircleView circleView : circleViews) {
      circleView.notifyDataSetChanged();
    }
  }

  /**
   * Registering twice does nothing, so each view gets one notifyDataSetChanged per change even if
   * setAdapter is called again with the same adapter.
   */
  void registerCircleView(CircleView circleView) {
    if (!circleViews.contains(circleView)) {
      circleViews.add(circleView);
    }
  }

  void unregisterCircleView(CircleView circleView) {
    circleViews.remove(circleView);
  }

  /** How many items are in the data set represented by this Adapter. */
  public abstract int getCount();

  /** Get the data item associated with the specified position in the data set. */
  public abstract Object getItem(int position);

  /** Get a View that displays the data at the specified position in the data set. */
  public abstract View getView(int position);

}
