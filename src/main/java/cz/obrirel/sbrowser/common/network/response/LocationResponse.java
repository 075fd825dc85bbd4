/*
 * Reply carrying a single location string alongside the base status text and code.
 */
package cz.obrirel.sbrowser.common.network.response;

public class LocationResponse extends BaseResponse {
    public final String location;

    public LocationResponse(String status, int statusCode, String location) {
        super(status, statusCode);
        this.location = location;
    }
}
