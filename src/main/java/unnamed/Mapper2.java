/*
 * Maps an arbitrary input object to a MappedValue through a single method.
 */
package unnamed;

public interface Mapper2 {
    MappedValue apply(Object input);
}
