/*
 * Event sink that refuses every event by throwing the exception HashUtil.unsupportedOperation
 * builds, and whose class loading registers a binding chain for TrackedProperty.
 */
package unnamed;

public final class ReadOnlyPropertyTracker implements EventSink {

    public static final ReadOnlyPropertyTracker INSTANCE = new ReadOnlyPropertyTracker();

    static {
        // Built innermost first: ProtobufTag(1) bound to the property class, then indices 2, 3 and
        // 4, each followed by another class binding, with the finished chain handed to seal. This
        // runs once, when the class first loads.
        Class<TrackedProperty> propertyClass = TrackedProperty.class;
        SchemaRegistry2.seal(
                SchemaRegistry2.bindClass(propertyClass,
                        SchemaRegistry2.bindIndex(
                                SchemaRegistry2.bindClass(propertyClass,
                                        SchemaRegistry2.bindIndex(
                                                SchemaRegistry2.bindClass(propertyClass,
                                                        SchemaRegistry2.bindIndex(
                                                                SchemaRegistry2.bindClass(propertyClass, new ProtobufTag(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void reject(final Object obj1, final Object obj2) {
        throw HashUtil.unsupportedOperation(obj1);
    }
}
