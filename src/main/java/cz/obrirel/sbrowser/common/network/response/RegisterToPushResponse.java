/*
 * Push-registration reply holding only the base status text and code.
 */
package cz.obrirel.sbrowser.common.network.response;

public class RegisterToPushResponse extends BaseResponse {
    public RegisterToPushResponse(String status, int statusCode) {
        super(status, statusCode);
    }
}
