/*
 * Abstract text element that holds four item lists: pending, active, completed and failed.
 */
package unnamed;

import java.util.ArrayList;

public abstract class BaseItemList extends TextContentElement {

    public ArrayList pending;

    public ArrayList active;

    public ArrayList completed;

    public ArrayList failed;
}
