/*
 * Carries a user profile from the server. Gson fills the fields, with snake_case JSON keys such as
 * user_id and verified_email mapped through the annotations. The constructor lets code build one
 * directly.
 */
package cz.obrirel.sbrowser.common.network.response;

import com.google.gson.annotations.SerializedName;

public class GetUserResponse extends BaseResponse {
    @SerializedName("user_id")     public final int userId;
    public final String domain;
    public final String firstname;
    public final String lastname;
    @SerializedName("zip_code")    public final String zipCode;
    public final String address;
    public final String city;
    public final String username;
    /**
     * The verified and proposed contact values are kept as plain Strings, not parsed or checked
     * here.
     */
    @SerializedName("verified_email") public final String verifiedEmail;
    @SerializedName("verified_phone") public final String verifiedPhone;
    @SerializedName("proposed_verify_email") public final String proposedVerifyEmail;
    @SerializedName("proposed_verify_phone") public final String proposedVerifyPhone;

    /**
     * Arguments come in a different order from the field declarations, with address first and
     * userId last. Most are Strings, so swapping two of them still compiles; callers must match
     * this order by position.
     */
    public GetUserResponse(String status,
                           int statusCode,
                           String address,
                           String city,
                           String domain,
                           String firstname,
                           String lastname,
                           String username,
                           String proposedVerifyEmail,
                           String proposedVerifyPhone,
                           String verifiedEmail,
                           String verifiedPhone,
                           String zipCode,
                           int userId) {
        super(status, statusCode);
        this.address = address;
        this.city = city;
        this.domain = domain;
        this.firstname = firstname;
        this.lastname = lastname;
        this.username = username;
        this.proposedVerifyEmail = proposedVerifyEmail;
        this.proposedVerifyPhone = proposedVerifyPhone;
        this.verifiedEmail = verifiedEmail;
        this.verifiedPhone = verifiedPhone;
        this.zipCode = zipCode;
        this.userId = userId;
    }
}
