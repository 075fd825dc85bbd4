/*
 * Exercises the FastRPC clients against SsidFrpcServer on loopback, plus decoder and encoder cases
 * built from raw bytes. anuc's Frpc.call is tested as a chain: the ticket from getTicket feeds
 * register, and a second register with the same ticket gets status 402 back as data. OkHttpFrpc
 * only builds a request, which OkHttpClient executes and FrpcDecoder reads. Each test instance has
 * its own server, closed in stop.
 */
package cz.obrirel.anuc

import cz.obrirel.anuc.frpc.Frpc
import cz.obrirel.okhttp.frpc.FrpcDecoder
import cz.obrirel.okhttp.frpc.FrpcEncoder
import cz.obrirel.okhttp.frpc.FrpcExceptions
import cz.obrirel.okhttp.frpc.OkHttpFrpc
import cz.obrirel.stubs.frpc.SsidFrpcServer
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.util.GregorianCalendar
import java.util.TimeZone

/** The FastRPC clients (anuc's Frpc and okhttp's OkHttpFrpc with FrpcDecoder) against an FRPC server on loopback. */
@RunWith(RobolectricTestRunner::class)
class FastRpcClientTest {
    private val server = SsidFrpcServer()

    @After
    fun stop() = server.close()

    @Test
    fun anucCallsEncodeParamsAndDecodeStructs() {
        // data is the decoded response struct. getLong and getString read its members by name.
        val ticket = Frpc.call(server.url(), "getTicket").data
        assertEquals(200L, ticket.getLong("status"))

        // The map goes out as a struct with one string member and one integer member.
        val info = hashMapOf<String, Any>("hash" to "ABCD", "partner" to 42)
        val registered = Frpc.call(server.url(), "register", ticket.getString("ticket"), info).data
        assertEquals(200L, registered.getLong("status"))
        assertTrue(registered.getString("ssid").isNotEmpty())

        // The ticket was used up: the server's refusal comes back as data, not as an exception.
        val again = Frpc.call(server.url(), "register", ticket.getString("ticket"), info).data
        assertEquals(402L, again.getLong("status"))
        // The refused registration is expected to give the fallback value of the two-argument
        // getString, not an ssid.
        assertEquals("none", again.getString("ssid", "none"))
    }

    @Test
    fun okHttpCallDecodesResponse() {
        val request = OkHttpFrpc.call(server.url(), "getTicket")
        // The header is checked on the built request before it is executed.
        assertEquals("application/x-frpc", request.header("Accept"))
        val response = OkHttpClient().newCall(request).execute()
        // use closes the response stream once decoding ends.
        val result = response.body!!.byteStream().use { FrpcDecoder.decode(it) }
        assertEquals(200L, result.getLong("status"))
        assertNotEquals("", result.getString("ticket"))

        // An unknown method still returns a decodable struct, with status 501.
        val unknown = FrpcDecoder.decode(OkHttpClient().newCall(OkHttpFrpc.call(server.url(), "nope")).execute().body!!.byteStream())
        assertEquals(501L, unknown.getLong("status"))
        // The AssertionError is not a NoElementOfType, so it escapes the catch and fails the test
        // if the read returns a value.
        try {
            unknown.getLong("statusMessage")
            throw AssertionError("a text member read as a number")
        } catch (expected: FrpcExceptions.NoElementOfType) {
        }
    }

    @Test
    fun decoderReadsDatesBefore1970InBothVersions() {
        // 1960-05-01 00:00 UTC in a struct {"born": date}: 4-byte timestamp in version 2, 8-byte in version 3
        val seconds = -305164800L
        // Each pair gives the major version and the byte width of the timestamp.
        for ((major, size) in listOf(2 to 4, 3 to 8)) {
            // (seconds shr 8*it) and 0xFF takes the bytes of seconds lowest first. shr keeps the
            // sign, so for this negative value the 8-byte form ends in 0xFF bytes, and the 4-byte
            // form keeps only the low four.
            val bytes = mutableListOf(0xCA, 0x11, major, 0, 0x50, 1, 4) + "born".map { it.code } + listOf(0x28, 0) +
                (0 until size).map { ((seconds shr (8 * it)) and 0xFF).toInt() } + listOf(0, 0, 0, 0, 0)
            // Narrowing to Byte keeps each bit pattern, so values above 127 become negative bytes.
            val decoded = FrpcDecoder.decode(ByteArrayInputStream(ByteArray(bytes.size) { bytes[it].toByte() }))
            val born = decoded.sourceData["born"] as GregorianCalendar
            // Setting the zone to UTC makes YEAR read in UTC rather than in the default zone.
            born.timeZone = TimeZone.getTimeZone("UTC")
            assertEquals("version $major", 1960, born.get(GregorianCalendar.YEAR))
        }
    }

    @Test
    fun encoderSendsABuffersBytesFromPositionToLimit() {
        // Three bytes put into a larger buffer and flipped for reading, as a caller fills one.
        val data = ByteBuffer.allocate(16).put(byteArrayOf(1, 2, 3)).flip()
        val body = Buffer().also { FrpcEncoder.encodeParams(hashMapOf("data" to data)).writeTo(it) }
        val sent = FrpcDecoder.decode(body.inputStream()).sourceData["data"] as ByteBuffer
        // The decoded buffer's array must hold exactly three bytes, not the 16 of the source
        // buffer.
        assertArrayEquals(byteArrayOf(1, 2, 3), sent.array())
    }
}
