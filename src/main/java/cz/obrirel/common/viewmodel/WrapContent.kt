/*
 * Wraps a content value with a layout and binding position; equality and hashing cover all three
 * fields, so wrappers built from equal values compare equal and hash alike.
 */
package cz.obrirel.common.viewmodel

import cz.obrirel.common.model.IBaseContent

open class WrapContent<out T>(
    val content: T,
    val layout: Int,
    val bindingPosition: Int
) : IBaseContent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WrapContent<*>) return false

        if (layout != other.layout) return false
        if (bindingPosition != other.bindingPosition) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = layout
        result = 31 * result + bindingPosition
        // Null content hashes as 0, which matches equals treating two null contents as equal.
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }


}
