package cz.obrirel.androidnativekit.vector;

/**
 * Interface representing std vector in c++ space in a way readable by Android.
 *
 * @param <T> Value type of stored values.
 */
public interface NImmutableStdVector<T> {
  /**
   * Get item stored at given index.
   *
   * @param index Index.
   * @return Item stored at given index.
   */
  T at(int index);

  /**
   * Get size of vector.
   *
   * @return Size of vector.
   */
  int size();
}
