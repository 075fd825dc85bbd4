/*
 * Holds one row for the log list: either an HTTP cookie with its domain, or a plain name and value
 * pair. A null value is stored as an empty string.
 */
package cz.obrirel.sbrowser.preferences

class LogItem {

    val name: String
    val domain: String
    val value: String
    val isCookie: Boolean

    constructor(name: String, domain: String, value_: String?, isCookie: Boolean) {
        this.name = name
        this.domain = domain
        this.value = value_.orEmpty()
        this.isCookie = isCookie
    }

    /**
     * The two-argument form leaves the domain empty and marks the entry as not a cookie.
     */
    constructor(name: String, value: String?) {
        this.name = name
        this.domain = ""
        this.value = value.orEmpty()
        this.isCookie = false
    }
}
