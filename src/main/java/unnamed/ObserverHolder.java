/*
 * Pairs an ObserverHost with an initially empty, insertion-ordered set of entries that holds no
 * duplicates.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class ObserverHolder {
    public final ObserverHost host;
    public final LinkedHashSet entries;

    public ObserverHolder(ObserverHost host) {
        this.host = host;
        this.entries = new LinkedHashSet<>();
    }
}
