/*
 * Marker interface that adds nothing to ContentPadding.
 */
package unnamed;

public interface ReadableStore extends ContentPadding {
}
