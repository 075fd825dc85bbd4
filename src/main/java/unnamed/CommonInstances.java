/*
 * Holds a single shared bk5 instance in the static field lock.
 */
package unnamed;

public abstract class CommonInstances {
    public static final bk5 lock = new bk5();
}
