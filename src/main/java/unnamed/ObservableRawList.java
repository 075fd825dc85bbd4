/*
 * List adding change observers, raw element access, backing elements and an unmodifiable view.
 */
package unnamed;

import java.util.List;

public interface ObservableRawList extends List {

    void addObserver(ChangeObserver observer);

    Object getRaw(int index);

    List getUnderlyingElements();

    ObservableRawList getUnmodifiableView();
}
