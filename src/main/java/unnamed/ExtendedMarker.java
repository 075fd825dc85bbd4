package unnamed;

/**
 * Declares no members; every implementation is an AnnotationDescriptor.
 */
public interface ExtendedMarker extends AnnotationDescriptor {
}
