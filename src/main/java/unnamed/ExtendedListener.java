/*
 * Adds no members of its own and only extends the wi5 contract.
 */
package unnamed;

public interface ExtendedListener extends wi5 {
}
