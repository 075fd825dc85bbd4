package unnamed

/**
 * String wrapper whose equality and hash code ignore case.
 */
class CaseInsensitiveString(val content: String) {
    /**
     * Computed once from the lowercase form, so values equal ignoring case share a hash.
     */
    val lowercaseHash = content.lowercase().hashCode()
    override fun equals(other: Any?): Boolean {
        return (other as? CaseInsensitiveString)?.content?.equals(content, true) == true
    }

    override fun hashCode(): Int {
        return lowercaseHash
    }

    override fun toString(): String {
        return content
    }
}
