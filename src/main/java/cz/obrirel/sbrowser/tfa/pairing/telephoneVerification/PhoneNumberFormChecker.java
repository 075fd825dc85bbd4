package cz.obrirel.sbrowser.tfa.pairing.telephoneVerification;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class PhoneNumberFormChecker {

    /**
     * Matches digits-only numbers with the listed prefixes, e.g. "420" plus exactly 9 digits, or
     * "421" plus at least 8. The final empty alternative also matches "".
     */
    private static final String SHOULD_ADD_PLUS_REGEX = "^(420[0-9]{9}|421[0-9]{8}[0-9]*|48[0-9]{8}[0-9]*|49[0-9]{8}[0-9]*|43[0-9]{8}[0-9]*|)$";
    // Get rid of all whitespaces, dashes, pluses and any other non digit character that might by present.
    public static String createCanonicalFormOfPhoneNumber(String phoneNumber) {
        // "+420 123-456" becomes "420123456". A null argument throws.
        return phoneNumber.replaceAll("[^0-9]","");
    }

    public static String getRepresentablePhoneNumber(String phoneNumber) {
        // Null or empty input is returned unchanged. "420123456789" becomes "+420123456789". Input
        // that already starts with "+" never matches, so it stays as is.
        return (!TextUtils.isEmpty(phoneNumber) && shouldAddPlusInFrontOfGivenNumber(phoneNumber)) ? "+" + phoneNumber : phoneNumber;
    }

    // Check validity can be done on canonical form, otherwise there might be whitespaces, dashes, etc..
    public static boolean isPhoneNumberValid(String phoneNumber) {
        String canonicalNumber = createCanonicalFormOfPhoneNumber(phoneNumber);
        return Patterns.PHONE.matcher(canonicalNumber).matches();
    }

    // If phone number doesn't have a "+" in front of its prefix (e.g. 420), it has to be added.
    // Only for CZ, SK, PL, DE, AT prefixes and an empty string.
    private static boolean shouldAddPlusInFrontOfGivenNumber(String phoneNumber) {
        // The pattern is compiled on every call.
        return Pattern.compile(SHOULD_ADD_PLUS_REGEX).matcher(phoneNumber).matches();
    }
}
