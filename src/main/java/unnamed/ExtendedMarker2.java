/*
 * Declares no members of its own; it only extends BaseMarker.
 */
package unnamed;

public interface ExtendedMarker2 extends BaseMarker {
}
