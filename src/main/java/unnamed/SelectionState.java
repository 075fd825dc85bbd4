/*
 * Mutable holder for a selection's count and index and its enabled and visible flags.
 */
package unnamed;

public final class SelectionState {
    public int count;
    public boolean enabled;
    public int index;
    public boolean visible;
}
