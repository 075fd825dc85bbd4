/*
 * Holds one media item's playback progress, built either from a JSON object or from a Parcel. The
 * parcel constructor reads the fields in the same order writeToParcel writes them, so the two must
 * change together.
 */
package cz.obrirel.common.media.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.common.media.util.MediaUtils
import org.json.JSONObject

class MediaProgressWrap : Parcelable {

    var mediaId: String? = null

    var progress: Long = 0

    var finished = false

    var lastUpdateTime: Long = 0

    var fromRemoteRepository = false

    /**
     * A null object leaves every field at its default: null id, progress 0, time 0 and both flags
     * false.
     */
    constructor(jsonObject: JSONObject?, fromRemoteRepository: Boolean) {
        if (jsonObject != null) {
            mediaId = jsonObject.optString("id")
            // The JSON value is multiplied by 1000, e.g. 42 becomes 42000.
            progress = jsonObject.optInt("user_current_time", 0) * 1000L
            finished = jsonObject.optBoolean("finished", false)
            // The helper is an extension brought into scope by run, and it falls back to the
            // current time when the field is absent.
            lastUpdateTime = MediaUtils.run { jsonObject.optDateTimeToLong("user_current_time_timestamp", System.currentTimeMillis()) }
            this.fromRemoteRepository = fromRemoteRepository
        }
    }

    constructor(parcel: Parcel) {
        mediaId = parcel.readString()
        progress = parcel.readLong()
        // Booleans travel as one byte, 1 for true and 0 for false.
        finished = parcel.readByte().toInt() != 0
        lastUpdateTime = parcel.readLong()
        fromRemoteRepository = parcel.readByte().toInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaId)
        parcel.writeLong(progress)
        parcel.writeByte((if (finished) 1 else 0).toByte())
        parcel.writeLong(lastUpdateTime)
        parcel.writeByte((if (fromRemoteRepository) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<MediaProgressWrap> {
        override fun createFromParcel(parcel: Parcel): MediaProgressWrap {
            return MediaProgressWrap(parcel)
        }

        override fun newArray(size: Int): Array<MediaProgressWrap?> {
            return arrayOfNulls(size)
        }
    }
}
