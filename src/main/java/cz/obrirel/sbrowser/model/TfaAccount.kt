/*
 * Holds a two-factor account record that is stored in the tfa_account table through DataModel and
 * passed between components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. Equality and hashing use only name, userId, deviceId and
 * deviceCount, so two records that differ only in push timestamp or relogin flag are equal.
 */
package cz.obrirel.sbrowser.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Model holding TFA account data.
 *
 * @param name
 * @param userId
 */
class TfaAccount(): DataModel(), Parcelable {


    override val tableName: String get() = TABLE_NAME

    /**
     * Name of the account.
     */
    var name: String = ""

    /**
     * Id of TFA account.
     */
    var userId: Int = 0
    /**
     * Id of device that user chose for TFA.
     */
    var deviceId: String? = null
    /**
     * Count of registered devices for TFA.
     */
    var deviceCount = 0

    var lastSuccessfulPushRegistrationInMillis: Long = 0

    /**
     * Whether a relogin is needed.
     */
    var isNeedRelogin = false

    /**
     * deviceCount and the push timestamp both start at zero for a newly built account.
     */
    constructor(name:String, userId:Int, deviceId: String?) : this() {
        this.name = name
        this.userId = userId
        this.deviceId = deviceId
        this.deviceCount = 0
        this.lastSuccessfulPushRegistrationInMillis = 0L
    }

    constructor(parcel: Parcel): this() {
        // Throws IllegalArgumentException if the parcel holds a null name.
        name = requireNotNull(parcel.readString())
        userId = parcel.readInt()
        deviceId = parcel.readString()
        deviceCount = parcel.readInt()
        lastSuccessfulPushRegistrationInMillis = parcel.readLong()
    }

    /**
     * Writes name, userId, deviceId, deviceCount and the timestamp in the order the Parcel
     * constructor reads them; isNeedRelogin is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(userId)
        dest.writeString(deviceId ?: "")
        dest.writeInt(deviceCount)
        dest.writeLong(lastSuccessfulPushRegistrationInMillis)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TfaAccount) return false

        if (userId != other.userId) return false
        if (deviceCount != other.deviceCount) return false
        if (name != other.name) return false
        return if (deviceId != null) deviceId == other.deviceId else other.deviceId == null
    }

    /**
     * Combines the same four fields as equals with the usual multiply-by-31 pattern, so equal
     * objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + userId
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + deviceCount
        return result
    }


    companion object {
        private const val SERIAL_VERSION_UID = 8112955168750076218L

        const val TABLE_NAME = "tfa_account"

        /**
         * JvmField exposes CREATOR as a static field, which Parcelable unmarshalling looks up by
         * name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TfaAccount> {
            override fun createFromParcel(parcel: Parcel) = TfaAccount(parcel)

            override fun newArray(size: Int) = arrayOfNulls<TfaAccount>(size)
        }
    }
}
