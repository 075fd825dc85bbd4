/*
 * Contract for deriving a String key from an item together with a KeyContext.
 */
package unnamed;

public interface KeyProvider {

    String key(Object item, KeyContext position);
}
