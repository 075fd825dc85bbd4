/*
 * Abstract subtype of BaseMessage that adds no members.
 */
package unnamed;

public abstract class MessageBase extends BaseMessage {}
