/*
 * A marker interface that adds nothing beyond ContextElement.
 */
package unnamed;

public interface TypedMarker extends ContextElement {}
