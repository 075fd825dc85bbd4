package cz.obrirel.sbrowser.tfa

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.PinVerificationField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SMS code step's PIN field: as many characters as the server's PIN length, typed at the end. */
@RunWith(RobolectricTestRunner::class)
class PinVerificationFieldTest {

    @Test
    fun pinIsCutToTheGivenLengthAndATapTypesAtItsEnd() {
        val field = PinVerificationField(RuntimeEnvironment.getApplication())
        field.setPinLength(6)
        field.setText("12345678")
        assertEquals("123456", field.text.toString())

        var tapped: View? = null
        field.setOnClickListener { tapped = it }
        field.setSelection(0)
        field.performClick()
        assertEquals(6, field.selectionStart)
        assertSame(field, tapped)

        // Each slot is drawn: the typed digits and the empty-slot marks.
        field.layout(0, 0, 600, 100)
        field.draw(Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)))
    }
}
