/*
 * Keeps every entry in a private map keyed by CaseInsensitiveString, so each String key is
 * converted on every read and write. The keys and entries views wrap the backing map's views with
 * conversion functions in both directions, while size, values and hashCode come straight from the
 * backing map.
 */
package unnamed

/**
 * A [MutableMap] with [String] keys that are looked up case-insensitively.
 */
internal class CaseInsensitiveMap : MutableMap<String, Any> {
    private val backingMap = mutableMapOf<CaseInsensitiveString, Any>()

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = MappedView(backingMap.entries, WRAP_ENTRY, UNWRAP_ENTRY)
    override val keys: MutableSet<String>
        get() = MappedView(backingMap.keys, WRAP_KEY, UNWRAP_KEY)
    override val size: Int
        get() = backingMap.size
    override val values: MutableCollection<Any>
        get() = backingMap.values

    override fun containsKey(key: String): Boolean = backingMap.containsKey(CaseInsensitiveString(key))
    override fun containsValue(value: Any) = backingMap.containsValue(value)
    override fun get(key: String): Any? = backingMap[normalize(key)]
    override fun isEmpty(): Boolean = backingMap.isEmpty()
    override fun clear() = backingMap.clear()
    override fun put(key: String, value: Any): Any? = backingMap.put(normalize(key), value)
    override fun putAll(from: Map<out String, Any>) = from.forEach { (k, v) -> backingMap[normalize(k)] = v }
    override fun remove(key: String): Any? = backingMap.remove(normalize(key))
    /**
     * Only another CaseInsensitiveMap can be equal, even when a plain Map holds the same pairs.
     */
    override fun equals(other: Any?): Boolean = other is CaseInsensitiveMap && other.backingMap == backingMap
    override fun hashCode(): Int = backingMap.hashCode()
}
