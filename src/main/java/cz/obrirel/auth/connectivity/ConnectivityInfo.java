/*
 * Immutable snapshot of connectivity: whether a network is connected, its type and the type of the
 * previously connected network. It can be put in a Parcel; writeToParcel and the Parcel
 * constructor must use the same field order, a byte followed by two ints.
 */
package cz.obrirel.auth.connectivity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing current connectivity state and connectivity before state.
 *
 * It is also used to notify subscribed about connectivity changes in RxJava way.
 */
public class ConnectivityInfo implements Parcelable {

    public final boolean connected;
    /**
     * Holds a ConnectivityManager type, or -1 when no network was active.
     */
    public final int connectionType;
    /**
     * Set to -1 for the first item of a stream.
     */
    public final int lastActiveConnectionType;

    public ConnectivityInfo(boolean connected, int connectionType, int lastActiveConnectionType) {
        this.connected = connected;
        this.connectionType = connectionType;
        this.lastActiveConnectionType = lastActiveConnectionType;
    }

    private ConnectivityInfo(Parcel in) {
        // Any nonzero byte reads as true, matching the 1/0 written in writeToParcel.
        connected = in.readByte() != 0;
        connectionType = in.readInt();
        lastActiveConnectionType = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public String toString() {
        return "ConnectivityInfo{" +
            "connected=" + connected +
            ", connectionType=" + connectionType +
            ", lastActiveConnectionType=" + lastActiveConnectionType +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeInt(connectionType);
        dest.writeInt(lastActiveConnectionType);
    }

    /**
     * Parcelable needs this static field to recreate instances from a Parcel.
     */
    public static final Creator<ConnectivityInfo> CREATOR = new Creator<ConnectivityInfo>() {
        @Override
        public ConnectivityInfo createFromParcel(Parcel in) {
            return new ConnectivityInfo(in);
        }

        @Override
        public ConnectivityInfo[] newArray(int size) {
            return new ConnectivityInfo[size];
        }
    };

}
