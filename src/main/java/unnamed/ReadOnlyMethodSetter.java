/*
 * Event sink that refuses every event by throwing the exception HashUtil.unsupportedOperation
 * builds, and whose class loading registers a binding chain for MarkerAnnotation.
 */
package unnamed;

public final class ReadOnlyMethodSetter implements EventSink {

    public static final ReadOnlyMethodSetter INSTANCE = new ReadOnlyMethodSetter();

    static {
        // Built innermost first: FieldSpec(1) bound to the marker class, then indices 2, 3 and 4,
        // each followed by another class binding, with the finished chain handed to seal. This
        // runs once, when the class first loads.
        Class<MarkerAnnotation> markerClass = MarkerAnnotation.class;
        SchemaRegistry2.seal(
                SchemaRegistry2.bindMarkerClass(markerClass,
                        SchemaRegistry2.bindMarkerIndex(
                                SchemaRegistry2.bindMarkerClass(markerClass,
                                        SchemaRegistry2.bindMarkerIndex(
                                                SchemaRegistry2.bindMarkerClass(markerClass,
                                                        SchemaRegistry2.bindMarkerIndex(
                                                                SchemaRegistry2.bindMarkerClass(markerClass, new FieldSpec(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void reject(final Object obj1, final Object obj2) {
        throw HashUtil.unsupportedOperation(obj1);
    }
}
