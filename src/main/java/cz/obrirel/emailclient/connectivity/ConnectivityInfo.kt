/*
 * Holds a snapshot of the current and last active connection types and makes it Parcelable, so it
 * can be passed across Android component boundaries, with each enum stored by its constant name.
 */
package cz.obrirel.emailclient.connectivity

import android.os.Parcel
import android.os.Parcelable

data class ConnectivityInfo internal constructor(
        /**
         * Currently active connection type
         */
        val connectionType: ConnectionType,
        /**
         * Last active connection type
         */
        val lastActiveConnectionType: ConnectionType
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * True if there is connection of any type, false otherwise
     */
    val isConnected: Boolean
        get() = connectionType !== ConnectionType.None

    /**
     * Order matters: the current type is written first, and createFromParcel reads the values back
     * in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(connectionType.name)
        dest.writeString(lastActiveConnectionType.name)
    }

    companion object CREATOR : Parcelable.Creator<ConnectivityInfo> {
        override fun createFromParcel(parcel: Parcel): ConnectivityInfo {
            // valueOf throws if a string matches no ConnectionType constant, and !! throws if a
            // string is null.
            return ConnectivityInfo(
                    ConnectionType.valueOf(parcel.readString()!!),
                    ConnectionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ConnectivityInfo?> {
            return arrayOfNulls(size)
        }
    }
}
