/*
 * Value holder whose equality, hash code and text depend only on the nullable response.
 */
package unnamed

class ReadResult (@JvmField val response: ReadResponse?) {
  
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other is ReadResult) when {
      response == other.response -> return true
    }
    return false
  }
  
  override fun hashCode(): Int {
    return if (response != null) response.hashCode() else 0
  }
  
  override fun toString(): String {
    // The text always shows request=null.
    return "ReadResult(request=null, response=$response)"
  }
}
