/*
 * Mutable holder for a user id and a request id, mapped from the JSON keys user_id and request_id.
 */
package cz.obrirel.sbrowser.common.network.response;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class TfaPayload {

    @SerializedName("user_id")
    public int userId;

    @SerializedName("request_id")
    public String requestId;
}
