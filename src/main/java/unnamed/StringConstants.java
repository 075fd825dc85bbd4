/*
 * Holds one shared MultiDelegate built once from five string values.
 */
package unnamed;

public abstract class StringConstants {
    public static final MultiDelegate VALUES = MultiDelegate.of("", "", "", "", "");
}
