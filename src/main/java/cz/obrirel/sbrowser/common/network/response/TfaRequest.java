/*
 * Describes one request: its action, request id, client IP, timestamp, verification flag, PIN,
 * device params and country. It is filled from JSON through the SerializedName keys or rebuilt
 * from a Parcel. writeToParcel and the Parcel constructor must list fields in the same order,
 * because a Parcel is read in sequence and carries no field names. equals and hashCode look at
 * only action, requestId, clientIp, verified and params.
 */
package cz.obrirel.sbrowser.common.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TfaRequest implements Parcelable {

    public final String action;

    @SerializedName("request_id")
    public final String requestId;

    public final long timestamp;

    @SerializedName("client_ip")
    public final String clientIp;

    public final boolean verified;

    public final Params params;

    /**
     * This is the one field that is not final, so it can be set after construction; it plays no
     * part in equals or hashCode.
     */
    public String pin;

    public final String country;

    /**
     * The argument order differs from the declaration order: clientIp comes before timestamp, and
     * pin before params. Callers must follow this order.
     */
    public TfaRequest(String action,
                      String requestId,
                      String clientIp,
                      long timestamp,
                      boolean verified,
                      String pin,
                      Params params,
                      String country) {
        this.action = action;
        this.requestId = requestId;
        this.clientIp = clientIp;
        this.timestamp = timestamp;
        this.verified = verified;
        this.pin = pin;
        this.params = params;
        this.country = country;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TfaRequest)) {
            return false;
        }

        TfaRequest that = (TfaRequest) o;

        // The primitive check runs first. Each reference field after it counts two nulls as equal
        // and null against non-null as different, and timestamp, pin and country are never
        // compared.
        if (verified != that.verified) {
            return false;
        }
        if (action != null ? !action.equals(that.action) : that.action != null) {
            return false;
        }
        if (requestId != null ? !requestId.equals(that.requestId) : that.requestId != null) {
            return false;
        }
        if (clientIp != null ? !clientIp.equals(that.clientIp) : that.clientIp != null) {
            return false;
        }
        return params != null ? params.equals(that.params) : that.params == null;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme over the five fields equals compares. For example, with
        // every reference field null and verified true, the steps give 0, 0, 0, then 31*0+1=1,
        // then 31*1+0=31.
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (requestId != null ? requestId.hashCode() : 0);
        result = 31 * result + (clientIp != null ? clientIp.hashCode() : 0);
        result = 31 * result + (verified ? 1 : 0);
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.requestId);
        dest.writeString(this.clientIp);
        dest.writeLong(this.timestamp);
        // The flag is stored as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeString(this.pin);
        // Params goes in as a nested Parcelable, and the reader resolves it with Params' class
        // loader.
        dest.writeParcelable(this.params, flags);
        dest.writeString(this.country);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field on one side only
     * would shift every later value.
     */
    public TfaRequest(Parcel in) {
        this.action = in.readString();
        this.requestId = in.readString();
        this.clientIp = in.readString();
        this.timestamp = in.readLong();
        this.verified = in.readByte() != 0;
        this.pin = in.readString();
        this.params = in.readParcelable(Params.class.getClassLoader());
        this.country = in.readString();
    }

    /**
     * What the request tells of the device that asks to sign in.
     */
    public static class Params implements Parcelable {

        /**
         * Filled from the JSON key device_name.
         */
        @SerializedName("device_name")
        public final String deviceName;

        public Params(String deviceName) {
            this.deviceName = deviceName;
        }

        protected Params(Parcel in) {
            this.deviceName = in.readString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Params)) {
                return false;
            }
            Params that = (Params) o;
            // Equality rests on deviceName alone, and two nulls count as equal.
            return deviceName != null ? deviceName.equals(that.deviceName) : that.deviceName == null;
        }

        @Override
        public int hashCode() {
            return deviceName != null ? deviceName.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.deviceName);
        }

        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    /**
     * Lets Android recreate TfaRequest objects, and arrays of them, from a Parcel through the
     * public Parcel constructor.
     */
    public static final Parcelable.Creator<TfaRequest> CREATOR = new Parcelable.Creator<TfaRequest>() {
        public TfaRequest createFromParcel(Parcel source) {
            return new TfaRequest(source);
        }

        public TfaRequest[] newArray(int size) {
            return new TfaRequest[size];
        }
    };
}
