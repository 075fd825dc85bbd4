/*
 * Holds the map link and place name returned for a map request, filled from the JSON keys map_link
 * and place_name, and is Parcelable so it can travel in a Bundle or Intent. writeToParcel writes
 * the base fields and then the two strings. The private Parcel constructor reads them back in that
 * same order, so any new field must be added at the same position in both.
 */
package cz.obrirel.sbrowser.common.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetMapResponse extends BaseResponse implements Parcelable {
    @SerializedName("map_link")
    public final String mapLink;

    @SerializedName("place_name")
    public final String placeName;

    public static final Creator<GetMapResponse> CREATOR = new Creator<GetMapResponse>() {
        @Override
        public GetMapResponse createFromParcel(Parcel source) {
            // Goes through the two-argument constructor, which ignores its flags and hands off to
            // the private reader.
            return new GetMapResponse(source, 0);
        }

        @Override
        public GetMapResponse[] newArray(int size) {
            return new GetMapResponse[size];
        }
    };

    public GetMapResponse(Parcel in, int flags) {
        this(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mapLink);
        dest.writeString(this.placeName);
    }

    public GetMapResponse(String status, int statusCode, String mapLink, String placeName) {
        super(status, statusCode);
        this.mapLink = mapLink;
        this.placeName = placeName;
    }

    private GetMapResponse(Parcel in) {
        super(in);
        this.mapLink = in.readString();
        this.placeName = in.readString();
    }
}
