/*
 * Models an article for the user box, with its identity taken from the URL path of link and with
 * Parcel writing and reading. Because equals and hashCode use only the path, two articles whose
 * links differ only in query or fragment count as equal in sets and maps. getRecommendingZone
 * reads one key from the link's fragment. writeToParcel writes fields in a fixed order, with int
 * presence flags for live and paidContent, and Creator reads them back in the same order.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class UserBoxArticle(
    val description: String,
    val link: String,
    val seznamImage: String,
    val title: String,
    val itemId: Int,
    val alg: List<String>,
    val abVariant: Int,
    val requestId: String,
    val typeId: String,
    val designation: String?,
    val live: Boolean?,
    val authorName: String?,
    val authorPoliticalParty: String?,
    val articleLoadedType: String = "unknown",
    val paidContent: PaidContent? = null,
) : IModel {
    /**
     * Extracts the recommending zone from the 'dop_source_zone_name' part of the url fragment
     */
    fun getRecommendingZone(): String? {
        // Example: "/a#foo=1&dop_source_zone_name=hp" splits into "foo=1" and
        // "dop_source_zone_name=hp" and gives "hp". With no fragment or no such key the result is
        // null. The value stays percent-encoded.
        return Uri.parse(link)
            .encodedFragment
            ?.split("&")
            ?.firstOrNull { it.startsWith("dop_source_zone_name=") }
            ?.substringAfter("dop_source_zone_name=")
    }

    /**
     * Compares links by their url path only
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match keeps equals symmetric.
        if (other?.javaClass != UserBoxArticle::class.java) return false
        return (other as? UserBoxArticle)
            ?.let { Uri.parse(link).path?.equals(Uri.parse(it.link).path) }
            ?: false
    }

    override fun hashCode(): Int {
        // Articles that are equal share a path and therefore a hash; a null path hashes to 0.
        return Uri.parse(link).path?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(description)
            writeString(link)
            writeString(seznamImage)
            writeString(title)
            writeInt(itemId)
            writeStringList(alg)
            writeInt(abVariant)
            writeString(requestId)
            writeString(typeId)
            writeString(designation)
            // live is encoded as a flag then a value: null gives 0, true gives 1,1, false gives
            // 1,0.
            if (live == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (live) 1 else 0)
            }
            writeString(authorName)
            writeString(authorPoliticalParty)
            writeString(articleLoadedType)

            // The early return ends output after flag 0, and Creator then reads no name.
            if (paidContent == null) {
                writeInt(0)
                return
            }

            writeInt(1)
            // The constant's name is written so that Creator can rebuild it with valueOf.
            writeString(paidContent.name)
        }
    }

    override fun toString(): String {
        // Only the first seven characters of the title are shown.
        return "UserBoxArticle(id='$itemId', title='${title.take(7)}')"
    }

    class Creator : Parcelable.Creator<UserBoxArticle> {
        override fun createFromParcel(parcel: Parcel): UserBoxArticle {
            return UserBoxArticle(
                description = parcel.readString()!!,
                link = parcel.readString()!!,
                seznamImage = parcel.readString()!!,
                title = parcel.readString()!!,
                itemId = parcel.readInt(),
                alg = parcel.createStringArrayList()!!,
                abVariant = parcel.readInt(),
                requestId = parcel.readString()!!,
                typeId = parcel.readString()!!,
                designation = parcel.readString(),
                live = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                authorName = parcel.readString(),
                authorPoliticalParty = parcel.readString(),
                articleLoadedType = parcel.readString()!!,
                paidContent = if (parcel.readInt() == 0) {
                    null
                } else {
                    // valueOf throws if the stored name matches no constant.
                    PaidContent.valueOf(
                        parcel.readString()!!,
                    )
                },
            )
        }

        override fun newArray(size: Int): Array<UserBoxArticle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBoxArticle> = Creator()
    }
}
