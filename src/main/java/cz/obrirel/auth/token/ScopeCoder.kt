package cz.obrirel.auth.token

/**
 * Helper class to work with scopes strings
 */
object ScopeCoder {

    /**
     * Creates list of scopes from scopes string
     *
     * @param[scopes] Scopes string
     * @return[Set<String>] List of scopes
     */
    @JvmStatic
    fun decodeScopes(scopes: String): MutableSet<String> {
        // Splits on commas, trims, drops blanks and removes duplicates, so " a, b,,a " gives {a,
        // b}. An empty string gives an empty set. Input order is not kept.
        return scopes.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toHashSet()
    }

    /**
     * Encodes scopes list into scopes string
     *
     * @param[scopes] List of scopes
     * @return[String] Scopes string
     */
    @JvmStatic
    fun encodeScopes(scopes: Set<String>): String {
        // The joined order follows the set's iteration order, which for a hash set is not the
        // caller's order.
        return scopes.map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(",")
    }

    /**
     * Merge scopes
     *
     * @param[scopes1] Scopes string
     * @param[scopes2] Scopes string
     * @return[String] Scopes string
     */
    @JvmStatic
    fun mergeScopes(scopes1: String, scopes2: String): String {
        // This is a set union, so "a,b" with "b,c" gives a, b and c once each, in hash-set order.
        val mergedScopes = decodeScopes(scopes1)
        mergedScopes.addAll(decodeScopes(scopes2))

        return encodeScopes(mergedScopes)
    }

    /**
     * Sort scopes
     *
     * @param[scopes] Scopes string
     * @return[String] Scopes string with trimmed and deduplicated scopes
     */
    @JvmStatic
    fun sortScopes(scopes: String): String {
        // Trims and removes duplicates. The output order comes from the hash set, not from sorting
        // by name.
        return encodeScopes(decodeScopes(scopes))
    }

    /**
     * Checks if source scopes contains checked scopes
     *
     * @param[sourceScopes] Source scopes string
     * @param[checkedScopes] Checked scopes string
     * @return[Boolean] Whether are checked scopes contained in source scopes.
     */
    fun containsScopes(sourceScopes: String, checkedScopes: String) = decodeScopes(sourceScopes)
        .containsAll(decodeScopes(checkedScopes))

    /**
     * Remove scopes
     *
     * @param[sourceScopes] Source scopes string
     * @param[scopesToRemove] Scopes to remove string
     * @return[String] Scopes string with removed scopes
     */
    fun removeScopes(sourceScopes: String, scopesToRemove: String): String {
        val removedScopes = decodeScopes(sourceScopes)
        // If every scope is removed, the result is an empty string.
        removedScopes.removeAll(decodeScopes(scopesToRemove))

        return encodeScopes(removedScopes)
    }
}
