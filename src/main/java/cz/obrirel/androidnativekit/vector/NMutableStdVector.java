package cz.obrirel.androidnativekit.vector;

/**
 * Mutable variant of NImmutableStdVector. The method name keeps the C++ spelling.
 */
public interface NMutableStdVector<T> extends NImmutableStdVector<T> {
  /**
   * Add an element to end of vector.
   *
   * @param value Value.
   */
  void push_back(T value);
}
