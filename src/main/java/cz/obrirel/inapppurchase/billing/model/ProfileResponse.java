/*
 * Holds a user profile read from JSON with Gson, where a @SerializedName annotation sets the
 * snake_case key for its field. Every field is a String, a boxed number or a boxed Boolean, so a
 * key missing from the JSON leaves that field null rather than zero or false.
 */
package cz.obrirel.inapppurchase.billing.model;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {
    @SerializedName("user_id")
    public Integer userId;

    public String username;

    public String message;

    public Integer status;

    @SerializedName("avatar_url")
    public String avatarUrl;

    public String sex;

    public String firstname;

    public String lastname;

    public Integer year;

    public String domain;

    public String address;

    public String city;

    @SerializedName("zip_code")
    public String zipCode;

    @SerializedName("verified_phone")
    public String verifiedPhone;

    @SerializedName("verified_email")
    public String verifiedEmail;

    @SerializedName("proposed_verify_phone")
    public String proposedVerifyPhone;

    @SerializedName("proposed_verify_email")
    public String proposedVerifyEmail;

    public Boolean isSocial;

    public Boolean premium;

    public DomainFlags domainFlags;

    /**
     * Nested object of flags; each Boolean stays null when its key is absent, so callers must
     * null-check before unboxing.
     */
    public static class DomainFlags {
        public Boolean disabled;
        public Boolean alias;
        public Boolean login;
        public Boolean mx;
        public Boolean official;
    }
}
