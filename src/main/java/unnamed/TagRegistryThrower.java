/*
 * Singleton event sink that registers a deeply nested tag schema once, when the class is
 * initialized, and throws for every event it receives.
 */
package unnamed;

public final class TagRegistryThrower implements EventSink {

    public static final TagRegistryThrower INSTANCE = new TagRegistryThrower();

    static {
        Class<TagAnnotation> first = TagAnnotation.class;
        Class<TagAnnotation> second = TagAnnotation.class;
        Class<TagAnnotation> third = TagAnnotation.class;
        Class<TagAnnotation> fourth = TagAnnotation.class;
        // Built inside out: ProtobufTag(1) is wrapped with the tag annotation, then indexed 2, 3,
        // 4 and 5 in turn, with a wrap after each index; the outermost wrap uses
        // TagAnnotation.class directly.
        SchemaRegistry2.register(
                SchemaRegistry2.wrapTag(TagAnnotation.class,
                        SchemaRegistry2.tagIndex(
                                SchemaRegistry2.wrapTag(fourth,
                                        SchemaRegistry2.tagIndex(
                                                SchemaRegistry2.wrapTag(third,
                                                        SchemaRegistry2.tagIndex(
                                                                SchemaRegistry2.wrapTag(second,
                                                                        SchemaRegistry2.tagIndex(
                                                                                SchemaRegistry2.wrapTag(first, new ProtobufTag(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object event, Object children) {
        // accept never completes normally, whatever the event and children.
        throw HashUtil.fail(event);
    }

}
