/*
 * Abstract resources subclass that only adds one integer constant, set to zero.
 */
package unnamed;

public abstract class DefaultsHolder extends EmptyResources {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
