/*
 * TTS media part that adds an order key and a finished flag for use in online models. Its parcel
 * format is the TtsMediaModel fields followed by order and the flag.
 */
package cz.obrirel.common.media.online

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.common.media.tts.model.TtsMediaModel

class OnlineTtsMediaModelPart : TtsMediaModel, IOnlineTtsMediaModelPart {
    override val order: Long
    override var isFinished: Boolean

    constructor(id: String,
                originId: String?,
                title: String?,
                subTitle: String?,
                imageUrl: String?,
                text: String?,
                order: Long?,
                isFinished: Boolean = false
    ) : super(id, originId, title, subTitle, imageUrl, text) {
        // A null order is stored as 0, which determines where the part falls when the model sorts
        // its parts.
        this.order = order ?: 0
        this.isFinished = isFinished
    }

    /**
     * super(parcel) reads the base fields first, matching writeToParcel, which writes the base
     * fields before order and the flag.
     */
    constructor(parcel: Parcel) : super(parcel) {
        order = parcel.readLong()
        // The flag is stored as one byte, and any non-zero value reads back as true.
        isFinished = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(order)
        dest.writeByte(if (isFinished) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OnlineTtsMediaModelPart> {
        override fun createFromParcel(parcel: Parcel): OnlineTtsMediaModelPart {
            return OnlineTtsMediaModelPart(parcel)
        }

        override fun newArray(size: Int): Array<OnlineTtsMediaModelPart?> {
            return arrayOfNulls(size)
        }
    }


}
