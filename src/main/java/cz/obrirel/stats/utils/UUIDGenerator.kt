package cz.obrirel.stats.utils

import java.util.UUID

object UUIDGenerator {
    /** A new random (version 4) UUID in its 36-character text form. */
    @JvmStatic
    fun generateUUID(): String = UUID.randomUUID().toString()
}
