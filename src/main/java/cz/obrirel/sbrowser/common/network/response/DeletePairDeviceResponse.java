/*
 * Adds no fields or behaviour of its own; it passes message, status and payload straight to
 * BaseResponseWithPayload.
 */
package cz.obrirel.sbrowser.common.network.response;

public class DeletePairDeviceResponse extends BaseResponseWithPayload {

    public DeletePairDeviceResponse(String message, int status, TfaPayload payload) {
        super(message, status, payload);
    }
}
