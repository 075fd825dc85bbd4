/*
 * Provides a single shared BoxedDefault that wraps the root compose node.
 */
package unnamed;

public abstract class Defaults4 {
    public static final BoxedDefault DEFAULT = new BoxedDefault(ComposeNode.ROOT);
}
