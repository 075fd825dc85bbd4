package cz.obrirel.sbrowser.circleview;

import android.view.View;

/** Interface for notifying listeners when some item of the CircleView is clicked. */
public interface OnItemClickListener {

  /**
   * Called when some item is clicked.
   *
   * @param parent CircleView that contains all the items.
   * @param itemView View of the item that has been clicked.
   * @param position Zero-based position of the item that has been clicked.
   */
  void onItemClick(CircleView parent, View itemView, int position);
}
