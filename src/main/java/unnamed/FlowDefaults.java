/*
 * Reads the default flow concurrency once, at class load, from a system property, passing 16 as
 * the default and 1 to Integer.MAX_VALUE as the bounds.
 */
package unnamed;

public abstract class FlowDefaults {
   
    public static final int DEFAULT_CONCURRENCY;

    static {
        DEFAULT_CONCURRENCY = SystemProps.intProp("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Integer.MAX_VALUE);
    }
}
