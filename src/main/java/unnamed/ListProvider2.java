/*
 * Supplies three ArrayLists, one per getter.
 */
package unnamed;

import java.util.ArrayList;

public interface ListProvider2 {
    ArrayList getFirstList();

    ArrayList getSecondList();

    ArrayList getThirdList();
}
