package unnamed

/**
 * A cookie sent with an advert request; it reads as "name=value" in the Cookie header.
 */
open class Cookie(val name: String, val value: String) {
    override fun equals(other: Any?): Boolean = other is Cookie && name == other.name && value == other.value

    override fun hashCode(): Int = 31 * name.hashCode() + value.hashCode()

    override fun toString(): String = "$name=$value"
}
