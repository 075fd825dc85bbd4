/*
 * Reply to a PIN request that carries the required PIN length, read from the JSON key pin_length,
 * along with the base status.
 */
package cz.obrirel.sbrowser.common.network.response;

import com.google.gson.annotations.SerializedName;

public class PostPinResponse extends BaseResponse {
    @SerializedName("pin_length")
    public final int pinLength;

    public PostPinResponse(String status,
                           int statusCode,
                           int pinLength) {
        super(status, statusCode);
        this.pinLength = pinLength;
    }
}
