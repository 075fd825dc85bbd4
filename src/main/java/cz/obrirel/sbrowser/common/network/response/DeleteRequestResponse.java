/*
 * Delete-request reply holding only the base status text and code.
 */
package cz.obrirel.sbrowser.common.network.response;

public class DeleteRequestResponse extends BaseResponse {
    public DeleteRequestResponse(String status, int statusCode) {
        super(status, statusCode);
    }
}
