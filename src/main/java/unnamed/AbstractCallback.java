/*
 * Abstract BaseCallback subtype that adds no members of its own.
 */
package unnamed;

public abstract class AbstractCallback extends BaseCallback {}
