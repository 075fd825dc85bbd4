/*
 * A tree item whose size is the sum of its children's sizes. layoutChildren computes that sum into
 * total, and getSize returns the stored total rather than recomputing it. layoutChildren also
 * refills sorted as a copy of children ordered by ItemSortKey. reset forwards to every child.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public abstract class ChildrenComposite extends TreeItem {
    public int childCount = 0;
    public int total = 0;
    public final ArrayList children = new ArrayList<>();
    public final ArrayList sorted = new ArrayList();

    @Override
    public final int getSize() {
        return this.total;
    }

    @Override
    public final void reset() {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((TreeItem) it.next()).reset();
        }
    }

    public final void layoutChildren() {
        ArrayList arrayList = this.children;
        this.childCount = arrayList.size();
        this.total = 0;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            this.total = ((TreeItem) it.next()).getSize() + this.total;
        }
        ArrayList sortedList = this.sorted;
        sortedList.clear();
        sortedList.addAll(arrayList);
        sortedList.sort(Comparator.comparingInt(new ItemSortKey()));
    }
}
