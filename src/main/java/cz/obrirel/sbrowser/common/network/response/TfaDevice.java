/*
 * Immutable record of one device, holding its id, name, description and the list read from the
 * JSON key authorized_for; every value is stored exactly as passed, with no checks.
 */
package cz.obrirel.sbrowser.common.network.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TfaDevice {
    public final String id;
    public final String name;
    public final String description;

    @SerializedName("authorized_for")
    public final List<String> authorizedFor;

    public TfaDevice(String id, String name, String description, List<String> authorizedFor) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.authorizedFor = authorizedFor;
    }

}
