/*
 * Callback that receives a NestedScrollView's new and previous scroll positions.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public interface OnScrollChangeListener {

    void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
