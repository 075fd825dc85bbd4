/*
 * Holds eagerly created shared instances of Singletons and SecondarySingleton.
 */
package unnamed;

public final class Singletons {
    public static final Singletons primary = new Singletons();
    public static final SecondarySingleton secondary = new SecondarySingleton();
}
