/*
 * Reads one FRPC-encoded value from an InputStream and builds plain Java objects from it. decode
 * reads a type byte and an optional version header, then dispatches on the type. Arrays, structs
 * and faults call decode again for each member, so one decoder reads a whole nested value in
 * stream order. The version from the header is kept in fields and decides how dates are read. I/O
 * errors leave decode unchecked through rethrow.
 */
package cz.obrirel.okhttp.frpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * FRPC Unmarshaller
 *
 */
public class FrpcDecoder {

    private InputStream mInputStream;
    /**
     * Set only by a version header; while it stays 0, dates use the 4-byte timestamp.
     */
    private int versionMajor = 0;
    private int versionMinor = 0;

    private FrpcDecoder(InputStream inputStream) {
        mInputStream = inputStream;
    }

    /**
     * Turns end of stream into an IOException, so callers can treat the result as a byte from 0 to
     * 255.
     */
    private int read() throws IOException {
        int data = mInputStream.read();
        if(data == -1) {
            throw new IOException("Error when reading data for unmarschaller: No data in input stream");
        }
        return data;
    }

    /**
     * Example: code 0x59 has lenType 1, and bytes 0x05 0x01 give 5 + 1*256 = 261. With eight bytes
     * the top bit can make count negative; that is rejected along with values above
     * Integer.MAX_VALUE.
     */
    private int readLength(int code) throws IOException {
        int lenType = code & 0x07;
        long count = 0;

        for(int i = 0; i <= lenType; i++)
            count |= ((long)read()) << (i << 3);

        if(count < 0 || count > Integer.MAX_VALUE) {
            throw new IOException("Error in unmarschalling: invalid data length " + count);
        }
        return (int) count;
    }

    private byte[] readBytes(int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for(int i = 0; i < count; i++) {
            bytes.write(read());
        }
        return bytes.toByteArray();
    }

    private Object[] unmarschallArray(int code) throws IOException {
        // little-endian array length of (lenType + 1) bytes
        int count = readLength(code);

        List<Object> retVal = new ArrayList<>();

        for(int i = 0; i < count; i++) {
            retVal.add(decode());
        }

        return retVal.toArray();
    }

    private ByteBuffer unmarschallBinary(int code) throws IOException {
        int count = readLength(code);

        if(count > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(readBytes(count));
            // remaining() is 0 until the reader rewinds.
            buffer.position(count);

            return buffer;
        } else
            return null;
    }

    private Boolean unmarschallBoolean(int code) {
        return ((code & 0x01) == 1) ? true : false;
    }

    private GregorianCalendar unmarschallDateTime(int code) throws IOException {

        int timeSize;

        // This byte and the five after the timestamp are read and dropped.
        read();

        if(versionMajor <= 2)
            timeSize = 4;
        else
            timeSize = 8;
        long timestamp = 0;

        for(int i = 0; i < timeSize; i++)
            timestamp |= ((long)read()) << (i << 3);
        // the 4-byte timestamp is signed, as the encoder writes it
        if(timeSize == 4)
            timestamp = (int) timestamp;

        read();
        read();
        read();
        read();
        read();

        GregorianCalendar retVal = new GregorianCalendar();
        // The timestamp is in seconds. For example, 4-byte FF FF FF FF becomes -1, one second
        // before the epoch.
        retVal.setTimeInMillis(timestamp * 1000);

        return retVal;

    }

    private Double unmarschallDouble(int code) throws IOException {
        long decoded = 0;

        for(int i = 0; i < 8; i++)
            decoded |= ((long)read()) << (i << 3);

        return Double.longBitsToDouble(decoded);
    }

    private HashMap<String, Object> unmarschallFault(int code) {
        HashMap<String, Object> fault = new HashMap<>();
        // A fault comes back as a HashMap, just like a struct.
        fault.put("status", decode());
        fault.put("statusMessage", decode());
        return fault;
    }

    private Long unmarschallInt(int code) throws IOException {
        long retVal = 0;
        // Example: code 0x39 (type 56, lenType 1) with bytes 0x2C 0x01 gives 300. With eight bytes
        // and the top bit set, the long wraps negative.
        int lenType = code & 0x07;

        for(int i = 0; i <= lenType; i++) {
            retVal |= ((long)read()) << (i << 3);
        }

        return retVal;
    }

    private static long zigzagDecode(long n) {
        // Even n gives n/2, odd n gives -(n+1)/2; for example, 4 gives 2 and 3 gives -2.
        return (n >> 1) ^ -(n & 1);
    }

    private Long unmarschallIntV3(int code) throws IOException {

        return zigzagDecode(unmarschallInt(code));
    }

    private String unmarschallString(int code) throws IOException {
        int count = readLength(code);
        String retVal;

        byte[] data = readBytes(count);
        try {
            retVal = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            retVal = "Chyba pri enkodovani";
        }

        return retVal;
    }

    private HashMap<String, Object> unmarschallStruct(int code) throws IOException {
        // The member count is read like readLength but into an int with no range check.
        int lenType = code & 0x07;
        int count = 0;

        for(int i = 0; i <= lenType; i++) {
            int tmp = read();
            count |= (tmp << (i << 3));
        }

        HashMap<String, Object> retVal = new HashMap<>();

        for(int i = 0; i < count; i++) {
            // Each name has a single length byte, so names are at most 255 bytes.
            int symbolLength = read();
            ByteBuffer tmpBuffer = ByteBuffer.allocate(symbolLength);
            String retValString;

            for(int j = 0; j < symbolLength; j++)
                tmpBuffer.put((byte)read());

            try {
                retValString = new String(tmpBuffer.array(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                retValString = "Chyba pri enkodovani";
            }
            // A repeated name replaces the earlier value in the map.
            retVal.put(retValString, decode());
        }

        return retVal;
    }

    public Object decode() {
        try {
            int code = read();
            int type;

            // After 202, one byte is skipped, then come the major and minor version, then the real
            // type byte.
            if(code == 202) {
                versionMajor = read(1);
                versionMinor = read();

                if(versionMajor < 1 || versionMajor > 3) {
                    throw new IOException("Unsupported FRPC protocol version: " + versionMajor + "." + versionMinor);
                }

                code = read();
            }

            // The top five bits select the type; the low three stay in code for the readers.
            type = code & 0xF8;

            switch (type) {
                case 88:
                    return unmarschallArray(code);
                case 48:
                    return unmarschallBinary(code);
                case 16:
                    return unmarschallBoolean(code);
                case 40:
                    return unmarschallDateTime(code);
                case 24:
                    return unmarschallDouble(code);
                case 120:
                    return unmarschallFault(code);
                case 56:
                    return unmarschallInt(code);
                case 64:
                    // Type 64 stores a magnitude that is negated here, while type 8 stores the
                    // sign by zigzag.
                    return -(unmarschallInt(code));
                case 112:
                    // skip the marker and decode the value that follows
                    return decode();
                case 80:
                    return unmarschallStruct(code);
                case 32:
                    return unmarschallString(code);
                case 96:
                    return null;
                case 8:
                    return unmarschallIntV3(code);

                default:
                    throw new IOException("Error in unmarschalling: uknown frpc data type! " + type, null);
            }
        } catch (Throwable thrown) {
            // Because rethrow returns a type, this line can use throw, and the compiler sees that
            // decode never falls through.
            throw rethrow(thrown);
        }
    }

    /**
     * Skips count bytes and returns the one after them, so read(1) returns the second byte.
     */
    private int read(int count) throws IOException {
        int data;

        for(int i = 0; i < count; i++) {
            data = read();
            if(data == -1)
                throw new IOException("Error when reading data for unmarschaller: No data in input stream");
        }
        // will throw an error if there are no more data
        data = read();
        if(data == -1)
            throw new IOException("Error when reading data for unmarschaller");

        return data;
    }

    public static FrpcObject decode(InputStream inputStream) {
        // The top value must decode to a HashMap (a struct or a fault); any other type fails this
        // cast with ClassCastException.
        return FrpcObject.fromHashMap((HashMap<String, Object>)(new FrpcDecoder(inputStream)).decode());
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
