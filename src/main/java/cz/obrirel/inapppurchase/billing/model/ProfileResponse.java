package cz.obrirel.inapppurchase.billing.model;

import unnamed.OX1;

public class ProfileResponse {
    @OX1("user_id")
    public Integer userId;

    public String username;

    public String message;

    public Integer status;

    @OX1("avatar_url")
    public String avatarUrl;

    public String sex;

    public String firstname;

    public String lastname;

    public Integer year;

    public String domain;

    public String address;

    public String city;

    @OX1("zip_code")
    public String zipCode;

    @OX1("verified_phone")
    public String verifiedPhone;

    @OX1("verified_email")
    public String verifiedEmail;

    @OX1("proposed_verify_phone")
    public String proposedVerifyPhone;

    @OX1("proposed_verify_email")
    public String proposedVerifyEmail;

    public Boolean isSocial;

    public Boolean premium;

    public DomainFlags domainFlags;

    public static class DomainFlags {
        public Boolean disabled;
        public Boolean alias;
        public Boolean login;
        public Boolean mx;
        public Boolean official;
    }
}
