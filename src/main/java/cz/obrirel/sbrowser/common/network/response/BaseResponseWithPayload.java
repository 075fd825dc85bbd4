/*
 * Extends the base response, which holds a message and a status, with one TfaPayload object that
 * the constructor stores as given.
 */
package cz.obrirel.sbrowser.common.network.response;

public class BaseResponseWithPayload extends BaseResponse {

    public final TfaPayload payload;

    public BaseResponseWithPayload(String message, int status, TfaPayload payload) {
        super(message, status);
        this.payload = payload;
    }
}
