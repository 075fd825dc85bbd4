/*
 * Singleton event sink that registers a nested marker schema once, when the class is initialized,
 * and rejects every event by throwing.
 */
package unnamed;

public final class ClassRegistryThrower implements EventSink {

    public static final ClassRegistryThrower INSTANCE = new ClassRegistryThrower();

    static {
        Class<MarkerAnnotation> first = MarkerAnnotation.class;
        Class<MarkerAnnotation> second = MarkerAnnotation.class;
        // Built inside out: FieldSpec(1) is wrapped with the marker, indexed 2, wrapped again,
        // indexed 3, and wrapped a last time before registration.
        SchemaRegistry2.register(
                SchemaRegistry2.wrapMarker(MarkerAnnotation.class,
                        SchemaRegistry2.markerIndex(
                                SchemaRegistry2.wrapMarker(second,
                                        SchemaRegistry2.markerIndex(
                                                SchemaRegistry2.wrapMarker(first, new FieldSpec(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object event, Object children) {
        // accept never returns normally.
        throw HashUtil.fail(event);
    }

}
