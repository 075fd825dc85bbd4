/*
 * Interface that extends ContentPadding without declaring any members of its own.
 */
package unnamed;

public interface ExtendedCallback extends ContentPadding {}
