/*
 * Holds one nullable string as a serializable model whose equality, hash and text form depend on
 * that string alone.
 */
package cz.obrirel.ads.model

import kotlinx.serialization.Serializable

@Serializable
class PlainText(var data: String?) : BaseModel(data) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PlainText) {
            return false
        }

        if (data != other.data) {
            return false
        }

        return true
    }

    /**
     * Null data hashes to 0, matching equals, which treats two null values as equal.
     */
    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PlainText{" +
                "data='" + data + '\''.toString() +
                '}'.toString()
    }
}
