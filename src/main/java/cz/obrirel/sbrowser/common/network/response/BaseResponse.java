package cz.obrirel.sbrowser.common.network.response;

import android.os.Parcel;

/**
 * The common part of the account API's answers: a message and an HTTP-like status code.
 */
public class BaseResponse {

    public final String message;

    public final int status;

    public BaseResponse(String message, int status) {
        this.message = message;
        this.status = status;
    }

    protected BaseResponse(Parcel in) {
        this.message = in.readString();
        this.status = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.status);
    }

    /** 2xx statuses count as success. */
    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}
