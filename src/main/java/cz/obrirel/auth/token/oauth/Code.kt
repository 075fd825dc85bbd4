package cz.obrirel.auth.token.oauth

import android.os.Parcel
import android.os.Parcelable

/**
 * Used for passing OAuth2 Authorization code and state parameters.
 *
 * @param[code] Code fragment of OAuth2 flow.
 * @param[state] State fragment of OAuth2 flow.
 */
data class Code(
        val code: String,
        val state: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Code is written before state. createFromParcel reads them in this same order, so both must
     * change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeString(state)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Code> = object : Parcelable.Creator<Code> {
            override fun createFromParcel(inParcel: Parcel) = Code(
                    inParcel.readString()!!,
                    inParcel.readString()!!
            )

            override fun newArray(size: Int): Array<Code?> = arrayOfNulls(size)
        }
    }
}
