/*
 * Holds a response body: the base message, code and TfaPayload, plus a device id that Gson reads
 * from the JSON key device_id.
 */
package cz.obrirel.sbrowser.common.network.response;

import com.google.gson.annotations.SerializedName;

public class PostPairDeviceResponse extends BaseResponseWithPayload {

    @SerializedName("device_id")
    public final String deviceId;

    public PostPairDeviceResponse(String message, int code, TfaPayload payload, String deviceId) {
        super(message, code, payload);
        this.deviceId = deviceId;
    }
}
