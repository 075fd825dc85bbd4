/*
 * EventSink singleton whose accept always throws the error HashUtil.errorFor builds from the first
 * argument. Loading the class also runs a DescriptorUtil build over FieldAnnotation.
 */
package unnamed;

public final class ErrorBiConsumer implements EventSink {

    public static final ErrorBiConsumer INSTANCE = new ErrorBiConsumer();

    static {
        Class<FieldAnnotation> c = FieldAnnotation.class;
        DescriptorUtil.build(DescriptorUtil.with(FieldAnnotation.class,
                DescriptorUtil.withIndex(DescriptorUtil.with(c, new FieldAnnotationImpl(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw HashUtil.errorFor(obj);
    }

}
