/*
 * Contract for editing a node tree at a current position: down and up move that position, and the
 * other methods change the children found there.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface Applier {
    default void end() {
    }

    Object getCurrent();

    void down(Object node);

    /**
     * Calls block with the current node first and value second.
     */
    default void updateCurrent(Object value, Function2 block) {
        block.invoke(getCurrent(), value);
    }

    void insert(int index, Object node);

    void remove(int index, int count);

    void move(int from, int to, int count);

    void clearChildren();

    void setValue(int index, Object node);

    void up();
}
