/*
 * Builder that only passes the given message up to its base constructor.
 */
package unnamed;

public final class LiteMessageBuilder extends LiteBuilderBase {
    public LiteMessageBuilder(LiteMessageBase lite) {
        super(lite);
    }
}
