/*
 * Holds a user's account, session and consent values behind the SznUserParameters interface and
 * makes them Parcelable so they can be passed between Android components. The nested Builder
 * collects values one setter at a time, with both flags defaulting to false and every other field
 * to null, and build() passes them to the constructor. writeToParcel and CREATOR must agree on
 * field order: a presence flag with an optional long for the RUS id, two ints for the flags, then
 * three nullable strings.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.exo2.iface.SznUserParameters

data class DefaultSznExo2UserParameters(
    private val rusId: Long?,
    private val isPremium: Boolean,
    private val isSbr: Boolean,
    private val said: String?,
    private val sid: String?,
    private val euconsentv2: String?
) : SznUserParameters, Parcelable {

    /**
     * Returns the TCF v2 string stored as euconsentv2, which the Builder fills through setConsent.
     */
    override fun getConsent(): String? = euconsentv2

    override fun getRusId(): Long? = rusId

    override fun getSaid(): String? = said

    override fun getSid(): String? = sid

    override fun isPremium(): Boolean = isPremium

    override fun isSbr(): Boolean = isSbr

    override fun describeContents(): Int = 0

    /**
     * The write order here must match createFromParcel exactly, because changing a field on only
     * one side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading flag tells whether the RUS id is present.
        if (rusId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // writeLong has no null form, so the reader relies on the preceding 1 to know that
            // this long follows.
            dest.writeLong(rusId)
        }
        // Booleans travel as ints, and the reader treats any non-zero value as true.
        dest.writeInt(if (isPremium) 1 else 0)
        dest.writeInt(if (isSbr) 1 else 0)
        dest.writeString(said)
        dest.writeString(sid)
        dest.writeString(euconsentv2)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DefaultSznExo2UserParameters> {
            // Kotlin evaluates these arguments left to right, which keeps the reads in write
            // order. A 0 flag yields a null id without consuming a long, and any other flag reads
            // the long next.
            override fun createFromParcel(p: Parcel) =
                DefaultSznExo2UserParameters(
                    if (p.readInt() == 0) null else p.readLong(),
                    p.readInt() != 0,
                    p.readInt() != 0,
                    p.readString(),
                    p.readString(),
                    p.readString()
                )

            override fun newArray(size: Int): Array<DefaultSznExo2UserParameters?> = arrayOfNulls(size)
        }
    }

    /** Builder helper for [DefaultSznExo2UserParameters]. */
    class Builder {
        private var rusId: Long? = null
        private var isPremium: Boolean = false
        private var isSbr: Boolean = false
        private var euconsentv2: String? = null
        private var said: String? = null
        private var sid: String? = null

        /**
         * Sets RUS id of the user.
         *
         * Optional argument, may be null.
         */
        fun setRusId(rusId: Long?) = apply { this.rusId = rusId }

        /**
         * Sets whether current user is a premium user.
         */
        fun setPremium(isPremium: Boolean) = apply { this.isPremium = isPremium }

        /**
         * Sets the SBR flag of the current user.
         */
        fun setSbr(isSbr: Boolean) = apply { this.isSbr = isSbr }

        /**
         * Sets user consent TCF v2 string.
         */
        fun setConsent(consent: String?) = apply { this.euconsentv2 = consent }

        /**
         * Sets the SAID parameter.
         */
        fun setSaid(said: String?) = apply { this.said = said }

        /**
         * Sets session id.
         */
        fun setSid(sid: String?) = apply { this.sid = sid }

        /**
         * Each call creates a new instance from the current builder state, so later setter calls
         * do not affect objects that were already built.
         */
        fun build() = DefaultSznExo2UserParameters(rusId, isPremium, isSbr, said, sid, euconsentv2)
    }
}
