package cz.obrirel.sbrowser.tfa

import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.PhoneNumberFormChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone number step of the two-factor pairing: what is sent and what is shown. */
@RunWith(RobolectricTestRunner::class)
class PhoneNumberFormCheckerTest {

    @Test
    fun typedNumberIsSentAsDigitsAndShownWithThePlusOfItsCountry() {
        val canonical = PhoneNumberFormChecker.createCanonicalFormOfPhoneNumber("+420 601-234 567")
        assertEquals("420601234567", canonical)
        assertTrue(PhoneNumberFormChecker.isPhoneNumberValid("+420 601-234 567"))
        assertEquals("+420601234567", PhoneNumberFormChecker.getRepresentablePhoneNumber(canonical))
        // A Czech number needs exactly nine digits after its prefix; other countries are left as typed.
        assertEquals("4206012345678", PhoneNumberFormChecker.getRepresentablePhoneNumber("4206012345678"))
        assertEquals("12025550123", PhoneNumberFormChecker.getRepresentablePhoneNumber("12025550123"))
        assertFalse(PhoneNumberFormChecker.isPhoneNumberValid("call me"))
    }
}
