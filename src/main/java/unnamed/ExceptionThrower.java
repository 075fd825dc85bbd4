package unnamed;

/**
 * An accepter that throws when receiving a value.
 */
public final class ExceptionThrower implements BiAcceptor {
  public static final ExceptionThrower INSTANCE = new ExceptionThrower();

  // Registers the nested type chain when the class loads.
  static {
    Class<RegisteredType> type = RegisteredType.class;
    Class<RegisteredType> sameType = RegisteredType.class;
    RegistryBuilder.register(RegistryBuilder.forType(RegisteredType.class, RegistryBuilder.atLevel(RegistryBuilder.forType(sameType, RegistryBuilder.atLevel(RegistryBuilder.forType(type, new TypeEntry(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object unused, Object value) {
    throw HashUtil.newUnsupported(unused);
  }

}
