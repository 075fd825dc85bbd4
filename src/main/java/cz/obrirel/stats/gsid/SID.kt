package cz.obrirel.stats.gsid

/**
 * User identifier
 * @param sidCookie Entire Cookie Value
 * @param localUpdateTime Local data update/fetch time
 * @param originPackageId Source application ID
 */
data class SID(val sidCookie: String, val localUpdateTime: Long, val originPackageId: String) {
    private val values: Map<String, String>
    val sidValue: String

    val isEmpty: Boolean
    val isNotEmpty: Boolean

    init {
        // This checks the raw cookie, so a cookie with no parsable id still counts as not empty.
        isEmpty = sidCookie.isEmpty()
        isNotEmpty = !isEmpty

        val sidKeyValues = sidCookie.split(";")
        // Only the first ";" segment is read. "sid=id=7|t=1.5;path=/" gives "id=7|t=1.5".
        sidValue = sidKeyValues.firstOrNull()?.removePrefix("sid=") ?: ""

        val vals = mutableMapOf<String, String>()

        if (sidValue.isNotBlank())
            sidValue.split("|").forEach {
                it.split("=").also { elements ->
                    if (elements.size == 2) {
                        // Parts that do not have exactly one "=" are skipped. A repeated key keeps
                        // its last value.
                        vals[elements[0]] = elements[1]
                    }
                }
            }

        values = vals
    }

    /**
     * Unique user id
     */
    fun getId(): String {
        return values["id"] ?: ""
    }

    /**
     * Cookie creation time in milliseconds
     */
    val createTimeMs: Long
        get() = values["t"]?.run {
            // "t" holds seconds, possibly fractional. "1.5" gives 1500. A missing or unparsable
            // value gives 0.
            try {
                (toDouble() * 1000).toLong()
            }catch (e: Exception){0}
        }?: 0

    /**
     * Cookie expiration time in milliseconds
     */
    val expirationTimeMs: Long
        get() = values["te"]?.run {
            try {
                (toDouble() * 1000).toLong()
            }catch (e: Exception){0}
        }?: 0
}
