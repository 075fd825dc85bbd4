/*
 * Resolution-request reply holding only the base status text and code.
 */
package cz.obrirel.sbrowser.common.network.response;

public class PostResolutionResponse extends BaseResponse {

    public PostResolutionResponse(String status, int statusCode) {
        super(status, statusCode);
    }
}
