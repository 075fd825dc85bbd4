package unnamed;

import java.io.Serializable;

public final class SerializedSingleton implements Serializable {
  public static final SerializedSingleton INSTANCE = new SerializedSingleton();

  // Keeps a single instance across deserialization.
  private Object readResolve() {
    return INSTANCE;
  }
}
