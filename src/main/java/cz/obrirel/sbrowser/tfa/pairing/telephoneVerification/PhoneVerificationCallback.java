/*
 * Host actions for phone verification: submit number, submit code, resend.
 */
package cz.obrirel.sbrowser.tfa.pairing.telephoneVerification;

public interface PhoneVerificationCallback {
    void verifyPhoneNumber(String phoneNumber);
    void verifyCode(String pin);
    void resendVerificationCode();
}
