/*
 * Holds a device list read from the JSON key tfa_devices, next to the base message and status, and
 * can reduce that list to the devices' id strings.
 */
package cz.obrirel.sbrowser.common.network.response;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetDevicesResponse extends BaseResponse {

    @SerializedName("tfa_devices")
    public final List<TfaDevice> devices;

    public GetDevicesResponse(String message, int status, List<TfaDevice> devices) {
        super(message, status);
        this.devices = devices;
    }

    /**
     * Builds a new list with one entry per device, in list order; devices must be non-null, and
     * null or repeated ids are copied as they are.
     */
    public List<String> getDeviceIds() {
        List<String> ids = new ArrayList<>();
        for (TfaDevice device: devices) {
            ids.add(device.id);
        }
        return ids;
    }
}
