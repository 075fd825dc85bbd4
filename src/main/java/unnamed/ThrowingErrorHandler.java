/*
 * A stateless singleton event sink whose handle always throws whatever HashUtil.unsupported builds
 * from the marker. The static block registers a MarkerAnnotation schema entry, tagged 2, when the
 * class loads.
 */
package unnamed;

public final class ThrowingErrorHandler implements EventSink {
  public static final ThrowingErrorHandler INSTANCE = new ThrowingErrorHandler();
  static {
    Class<MarkerAnnotation> annotationFactory = MarkerAnnotation.class;
    SchemaRegistry2.register(SchemaRegistry2.annotate(MarkerAnnotation.class, SchemaRegistry2.withTag(SchemaRegistry2.annotate(annotationFactory, new FieldSpec(1)), 2)));
  }
  @Override
  public final void handle(Object marker, Object value) {
    throw HashUtil.unsupported(marker);
  }
}
