/*
 * Abstract base that joins PairingSource and PairingTarget and adds no members of its own.
 */
package unnamed;

public abstract class AbstractPairing implements PairingSource, PairingTarget {
}
