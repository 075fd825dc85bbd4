package unnamed;

public interface RequestDispatcher {
  /**
   * The dispatcher must be a ContainerBuilder, or the cast throws. The alignment is wrapped in a
   * content lambda and added as one item entry to the builder's item registry.
   */
  static void dispatchRequest(RequestDispatcher dispatcher, Alignment alignment) {
    ContainerBuilder containerBuilder = (ContainerBuilder) dispatcher;
    ItemRegistry dispatcher2 = containerBuilder.items;
    ErrorIgnorer errorIgnorer = new ErrorIgnorer(16);
    BoundLambda content = new BoundLambda(alignment, 3);
    ResolverRef resolverRef = new ResolverRef(content, true, -857469575);
    dispatcher2.add(1, new ItemEntry(null, errorIgnorer, resolverRef));
  }
}
