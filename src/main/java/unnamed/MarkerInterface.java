/*
 * Declares no members, so implementing it contributes only the type.
 */
package unnamed;

public interface MarkerInterface {
}
