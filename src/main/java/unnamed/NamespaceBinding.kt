package unnamed

/**
 * A namespace binding represents the association between a namespace URI and a namespace prefix.
 *
 * @param table the namespace table containing this namespace binding.
 * @param index the index of this namespace binding in the namespace table.
 */

class NamespaceBinding(@JvmField val table : o7a, @JvmField val index : Int) : og7 {
  // Compare namespace bindings by value.
  override fun equals(other: Any?) : Boolean =
      (this === other) || other is og7
          && prefix == other.prefix
          && namespaceURI == other.namespaceURI

  /**
   * The value is read from the table on every access, so it follows whatever the table holds at
   * index.
   */
  override val namespaceURI: String
    get() = table.d(index)

  override val prefix : String
    get() = table.e(index)

  /**
   * The hash is built from the same two strings that equals compares, so equal bindings from
   * different tables hash alike.
   */
  override fun hashCode() : Int =
      namespaceURI.hashCode() + 31 * prefix.hashCode()
  override fun toString() : String = "{$prefix:$namespaceURI}"
}
