/*
 * Carries a challenge string and a TfaRequest, and can travel inside an Android Parcel.
 * writeToParcel appends challenge and request after whatever the parent writes, and the private
 * Parcel constructor reads them back in that same order, so both sides must change together.
 * Equality and hash depend on the request alone.
 */
package cz.obrirel.sbrowser.common.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRequestResponse extends BaseResponse implements Parcelable {

    public final String challenge;
    public final TfaRequest request;

    public GetRequestResponse(String message, int status, String challenge, TfaRequest request) {
        super(message, status);
        this.challenge = challenge;
        this.request = request;
    }

    /**
     * Android uses this to rebuild instances and arrays; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GetRequestResponse> CREATOR = new Creator<GetRequestResponse>() {
        public GetRequestResponse createFromParcel(Parcel source) {
            return new GetRequestResponse(source);
        }
        public GetRequestResponse[] newArray(int size) {
            return new GetRequestResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the reading constructor calls super(in) before it reads
        // challenge.
        super.writeToParcel(dest, flags);
        dest.writeString(this.challenge);
        dest.writeParcelable(this.request, flags);
    }

    private GetRequestResponse(Parcel in) {
        super(in);
        this.challenge = in.readString();
        // TfaRequest's class loader lets readParcelable find the class named in the parcel.
        this.request = in.readParcelable(TfaRequest.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GetRequestResponse)) {
            return false;
        }

        GetRequestResponse that = (GetRequestResponse) o;

        // Two responses with the same request but a different challenge, message or status count
        // as equal; two null requests are also equal.
        return request != null ? request.equals(that.request) : that.request == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so only request feeds the hash, and a null request hashes to
        // 0.
        return request != null ? request.hashCode() : 0;
    }
}
