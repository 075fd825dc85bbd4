/*
 * Exposes the companion singleton as the interface's shared DEFAULT constant.
 */
package unnamed;

public interface Defaults2 {
    Defaults2Companion DEFAULT = Defaults2Companion.INSTANCE;
}
