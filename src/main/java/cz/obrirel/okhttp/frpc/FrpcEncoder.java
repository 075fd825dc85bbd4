/*
 * Serializes a method call, or a bare list of values, into a tagged binary format and streams it
 * as an OkHttp request body. The static factories only store the method name and arguments.
 * Nothing is encoded until writeTo binds the sink's output stream to mWriter and walks the
 * arguments, so every pack method relies on being reached from writeTo. Each value starts with a
 * type byte whose high bits name the type and whose low three bits hold the count of little-endian
 * length or magnitude bytes that follow, minus one. packItem picks an encoder by runtime type and
 * recurses into arrays, lists and maps, while the presence of a method name chooses both the
 * framing and the content type.
 */
package cz.obrirel.okhttp.frpc;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class FrpcEncoder extends RequestBody {
    public static final String FRPC_CONTENT = "application/x-frpc";
    public static final String FRPC_CONTENT_REST = "application/x-frpc-rest";
    /**
     * Null or empty selects params-only framing and the REST content type.
     */
    private String mFrpcMethod;
    /**
     * Null until writeTo assigns the sink's stream, and reassigned on every writeTo call.
     */
    private OutputStream mWriter;
    private Object[] mParams;

    private FrpcEncoder(String frpcMethod, Object[] params) {
        mFrpcMethod = frpcMethod;
        mParams = params;

    }

    /**
     * Only captures the arguments; encoding happens later, inside writeTo.
     */
    public static FrpcEncoder encodeMethodCall(String frpcMethod, Object... params) {
        return new FrpcEncoder(frpcMethod, params);
    }

    public static FrpcEncoder encodeParams(Object... params) {
        // A null method name makes writeTo skip the method header and report the REST content
        // type.
        return new FrpcEncoder(null, params);
    }

    private void encode() {
        packMagic();
        // The method header has to sit between the magic bytes and the parameters.
        packMethodCall();
        for (Object param : mParams) {
            packItem(param);
        }
    }

    private void encodeParamsOnly() {
        packMagic();
        for (Object param : mParams) {
            packItem(param);
        }
    }

    /**
     * Writes only the array header, tag 0x58 plus the element count, so the caller must follow it
     * with exactly that many items. For example, 3 elements give 0x58, 0x03, and 300 elements give
     * 0x59, 0x2C, 0x01.
     */
    private void packArray(int x) throws IOException {
        int    binSize = x;
        byte   byt;
        int    i;
        int    positions = 0;

        //zjisti jak velke je telo zpravy
        for (i=0;i<7 && ((binSize >> (i * 8)) > 0xFF);i++);
        positions = i;

        try {
            //na prvni misto vlozime informaci o poctu platnych bitu, ostatni bity jsou predpocitane
            byt = (byte) (0x58 | positions);
            mWriter.write(byt);

            //zapisujeme postupne jendotlive byty
            for (i=0; i<=positions; i++) {
                byt = (byte)((binSize >> (i*8)) & 0xFF);
                mWriter.write(byt);
            }
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }

    }

    private void packBinary(byte[] binData) throws IOException {

        int binSize = binData.length;
        byte byt;
        int i;
        int positions = 0;

        //zjisti jak velke je telo zpravy
        for (i=0;i<7 && ((binSize >> (i * 8)) > 0xFF);i++);
        positions = i;

        try {
            //na prvni misto vlozime informaci o poctu platnych bitu, ostatni bity jsou predpocitane
            byt = (byte) (0x30 | positions);
            mWriter.write(byt);

            //zapisujeme postupne jendotlive byty
            for (i=0; i<=positions; i++) {
                byt = (byte)((binSize >> (i*8)) & 0xFF);
                mWriter.write(byt);
            }

            //zapiseme samotna data
            mWriter.write(binData);

        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }

    }

    private void packBool(boolean val) throws IOException {
        // True goes out as 0x11 and false as 0x10, with no payload.
        int tag =  val ? 1 : 0;

        try {
            mWriter.write(tag | 0x10);
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }
    }

    /**
     * Writes tag 0x28, one time-zone byte, four UTC bytes least significant first, then five bytes
     * bit-packed from 3+6+6+5+5+4+11 = 40 bits. The year field has only 11 bits, so callers pass
     * it already reduced by 1600.
     */
    private void packDateTime(int utc, int weekDay, int year, int month, int day, int hour, int minute, int second,
                              int timeZone) throws IOException {
        int i;

        // weekday, second, minute, hour, day, month and year are bit-packed into five bytes
        int byte1 = weekDay & 0x07 | (second & 0x1F) << 3;
        int byte2 = (minute & 0x3F) << 1 | (second & 0x20) >> 5 | (hour & 0x01) << 7;
        int byte3 = (hour & 0x1E) >> 1 | (day & 0x0F) << 4;
        int byte4 = (month & 0x0F) << 1 | (day & 0x1F) >> 4 | (year & 0x07) << 5;
        int byte5 = (year & 0x7F8) >> 3;

        try {
        	mWriter.write(0x28);

        	//zapisu informaci o casove zone ulozene ve forme 1/4 hodiny
        	mWriter.write(timeZone);

        	//svuj UTC timestamp zapisu do proudu
        	for (i=0;i<=3;i++) {
        		// Only 32 bits of the timestamp are written, least significant byte first.
        		mWriter.write((utc >> (i*8)) & 0xFF);
        	}

        	mWriter.write(byte1 & 0xFF);
        	mWriter.write(byte2 & 0xFF);
        	mWriter.write(byte3 & 0xFF);
        	mWriter.write(byte4 & 0xFF);
        	mWriter.write(byte5 & 0xFF);
		} catch (IOException e) {
			throw new IOException("IO exception when sending frpc request: " + e, e);
		}
    }

    private void packDouble(double val) throws IOException {

        int i;
        byte tmp_byte;
        // The raw IEEE 754 bits are written after tag 0x18, least significant byte first, always
        // as eight bytes.
        long tmp_long = Double.doubleToLongBits(val);

        try {
            mWriter.write(0x18);

            for (i=0;i<8;i++) {
                tmp_byte = (byte) ((tmp_long >> (i*8)) & 0xFF);

                //zapiseme ho do proudu
                mWriter.write(tmp_byte);
            }
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }
    }

    private void packNull() throws IOException {

        try {
            // Null is a single tag byte with no payload.
            mWriter.write(0x60);
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }

    }

    /**
     * Reached for Long values. The sign goes in the tag (0x40 negative, 0x38 non-negative) and
     * only the magnitude is written. For example, -5 gives 0x40, 0x05, and 256 gives 0x39, 0x00,
     * 0x01.
     */
    private void packInt(long val) throws IOException
			{

     	byte    tmp_byte;
    	int     i;
    	int     positions = 0;
    	int     tag;

    	if(val<0)
    	{
    		// Negating Long.MIN_VALUE overflows back to itself, so that value is refused before
    		// the negation.
    		if(val==Long.MIN_VALUE)
    			throw new IOException("Exception in frpc packInt: Value is smaller then minimal value: "+val,null);
    		val=-val;
    		// negative integer
    		tag=0x40;
    	}else
    		// positive integer
    		tag=0x38;
    	//zjisti jak velke je telo zpravy
        for (i=0;i<7 && ((val >> (i * 8)) > 0xFF);i++);
        positions=i;

		try {
			//na prvni misto vlozime informaci o poctu platnych bitu, ostatni bity jsou predpocitane
			tmp_byte = (byte) (tag | positions);
			mWriter.write(tmp_byte);

			//zapisujeme postupne jednotlive byty
			for (i=0; i<=positions; i++) {
	        	tmp_byte = (byte)((val >> (i*8)) & 0xFF);
	            mWriter.write(tmp_byte);
	        }
		} catch (IOException e) {
			throw new IOException("IO exception when sending frpc request: " + e, e);
		}
	}

    @SneakyThrows
    private void packItem(Object param) {
        if (param == null) {
            packNull();
        } else if (param instanceof Object[]) {
            Object[] array = (Object[]) param;
            // Writes the element count first, then recurses so nested arrays, lists and maps
            // encode the same way.
            packArray(array.length);
            for (Object item : array) {
                packItem(item);
            }
        } else if (param instanceof List) {
            List<?> list = ((List<?>) param);
            packArray(list.size());
            for (Object item : list) {
                packItem(item);
            }
        } else if (param instanceof FrpcArray) {
            FrpcArray array = ((FrpcArray) param);
            // Encoded as whatever getSourceData returns, through the same dispatch.
            packItem(array.getSourceData());
        } else if (param instanceof double[]) {
            double[] array = ((double[]) param);
            packArray(array.length);
            for (double item : array) {
                // Primitive elements are boxed so each one goes through the scalar branches below.
                packItem(Double.valueOf(item));
            }
        } else if (param instanceof float[]) {
            float[] array = ((float[]) param);
            packArray(array.length);
            for (float item : array) {
                packItem(Float.valueOf(item));
            }
        } else if (param instanceof int[]) {
            int[] array = ((int[]) param);
            packArray(array.length);
            for (int item : array) {
                packItem(Integer.valueOf(item));
            }
        } else if (param instanceof long[]) {
            long[] array = ((long[]) param);
            packArray(array.length);
            for (long item : array) {
                packItem(Long.valueOf(item));
            }
        } else if (param instanceof byte[]) {
            packBinary((byte[]) param);
        } else if (param instanceof Double) {
            packDouble(((Double) param).doubleValue());
        } else if (param instanceof Float) {
            // Floats are widened and sent in the same eight-byte double form.
            packDouble(((Float) param).doubleValue());
        } else if (param instanceof Integer) {
            // intValue() is an int, so overload resolution picks the int version of packInt.
            packInt(((Integer) param).intValue());
        } else if (param instanceof Long) {
            packInt(((Long) param).longValue());
        } else if (param instanceof String) {
            packString((String) param);
        } else if (param instanceof ByteBuffer) {
            packBinary((ByteBuffer) param);
        } else if (param instanceof Boolean) {
            packBool(((Boolean) param));
        } else if (param instanceof HashMap<?, ?>) {
            // Only HashMap and its subclasses match here. Every key is cast to String, so a
            // non-String key fails with ClassCastException, and members go out in the map's
            // iteration order.
            HashMap<?, ?> map = (HashMap<?, ?>) param;
            packStruct(map.size());
            for (Map.Entry<?, ?> member : map.entrySet()) {
                packStructMember((String) member.getKey());
                packItem(member.getValue());
            }
        } else if (param instanceof FrpcObject) {
            FrpcObject map = (FrpcObject) param;
            packItem(map.getSourceData());
        } else if (param instanceof GregorianCalendar) {
            GregorianCalendar daytime = (GregorianCalendar) param;
            // Seconds since the epoch, narrowed to int to match the four-byte field.
            int utc = new Long(daytime.getTimeInMillis() / 1000).intValue();
            // DAY_OF_WEEK counts Sunday as 1, so Sunday is encoded as 0.
            int weekDay = daytime.get(GregorianCalendar.DAY_OF_WEEK) - 1;
            // Shifts the year so it fits the 11-bit field: 2024 becomes 424.
            int year =  daytime.get(GregorianCalendar.YEAR) - 1600;
            // Calendar months are zero-based, so January is sent as 1.
            int month = daytime.get(GregorianCalendar.MONTH) + 1;
            int day = daytime.get(GregorianCalendar.DAY_OF_MONTH);
            int hour = daytime.get(GregorianCalendar.HOUR_OF_DAY);
            int minute = daytime.get(GregorianCalendar.MINUTE);
            int second = daytime.get(GregorianCalendar.SECOND);
            // Offset in quarter hours. UTC+1 with summer time gives 3600000 ms, which is 60
            // minutes or 4, plus another 4 for the DST offset, making 8.
            int updateTimeLocal = (daytime.get(GregorianCalendar.ZONE_OFFSET) / 1000 / 60) / 15 +
                    (daytime.get(GregorianCalendar.DST_OFFSET) / 1000 / 60) / 15;
            packDateTime(utc, weekDay, year, month, day, hour, minute, second, updateTimeLocal);
        } else {
            // Any unmatched type aborts the whole body, with the value's toString in the message.
            throw new IOException("Errorn in frpc bin marschaller: Uknown type to marschall!!! - " + param.toString(), null);
        }
    }

    @SneakyThrows
    private void packMagic() {
        try {
            mWriter.write(FrpcInternals.MAGIC_NUMBER);
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }
    }

    @SneakyThrows
    private void packMethodCall() {
        try {
            // Tag 0x68, then one length byte (write(int) keeps the low eight bits of the character
            // count), then the name's bytes in the platform default charset.
            mWriter.write(0x68);
            mWriter.write(mFrpcMethod.length());
            mWriter.write(mFrpcMethod.getBytes());
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }
    }

    private void packString(String str) throws IOException {
        byte[] binary;
        try {
            // Strings are encoded explicitly as UTF-8, and the length written below counts those
            // bytes.
            binary = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IOException("Error when packing string: " + str, e);
        }

        int binSize = binary.length;
        byte tmpByte;
        int i;

      	//zjisti jak velke je telo zpravy
    	int positions=0;
    	for (i=0;i<7 && (binSize >> (i*8))>0xFF;i++);
    	positions = i;

        try {
          
        	//na prvni misto vlozime informaci o poctu platnych bitu, ostatni bity jsou predpocitane
        	tmpByte = (byte) (0x20 | positions);
        	mWriter.write(tmpByte);
        	
        	//zapisujeme postupne jendotlive byty
        	for (i=0; i<=positions; i++) {
        		tmpByte = (byte)((binSize >> (i*8)) & 0xFF);
        		mWriter.write(tmpByte);
        	}
        	
        	//zapiseme samotna data
        	mWriter.write(binary);
        	
		} catch (IOException e) {
			throw new IOException("IO exception when sending frpc request: " + e, e);
		}
    }

    /**
     * Writes a struct header, tag 0x50 plus the member count. Each member must then follow as a
     * name from packStructMember and a value from packItem.
     */
    private void packStruct(int x) throws IOException {
        int    binSize = x;
        byte   byt;
        int    i;
        int    positions = 0;

        //zjisti jak velke je telo zpravy
        for (i=0;i<7 && ((binSize >> (i * 8)) > 0xFF);i++);
        positions = i;

        try {
            //na prvni misto vlozime informaci o poctu platnych bitu, ostatni bity jsou predpocitane
            byt = (byte) (0x50 | positions);
            mWriter.write(byt);

            //zapisujeme postupne jendotlive byty
            for (i=0; i<=positions; i++) {
                byt = (byte)((binSize >> (i*8)) & 0xFF);
                mWriter.write(byt);
            }
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }

    }

    private void packStructMember(String name) throws IOException {
        try {
        	// the length prefix counts the encoded bytes, not the characters
        	byte[] nameBytes = name.getBytes();
        	// A single byte carries the length, so the name is not preceded by a type tag.
        	mWriter.write(nameBytes.length);
        	mWriter.write(nameBytes);
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }
    }

    @Override
    public MediaType contentType() {
        String contentType;
        // TextUtils.isEmpty treats null and "" alike, so both choose the REST type.
        if (TextUtils.isEmpty(mFrpcMethod)) {
            contentType = FRPC_CONTENT_REST;
        } else {
            contentType = FRPC_CONTENT;
        }
        return MediaType.get(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Every pack method writes through mWriter, so it must be bound before encoding starts.
        mWriter = sink.outputStream();
        // Uses the same emptiness test as contentType, so the framing always agrees with the
        // declared media type.
        if (TextUtils.isEmpty(mFrpcMethod)) {
            encodeParamsOnly();
        } else {
            encode();
        }
        // Pushes bytes written through the stream view into the sink before returning.
        sink.flush();
    }

    /**
     * Lets ByteBuffer values share the byte-array encoding.
     */
    private void packBinary(ByteBuffer binary) throws IOException {
        // The bytes from the buffer's position to its limit are encoded; the buffer is left as it was.
        byte[] data = new byte[binary.remaining()];
        binary.duplicate().get(data);
        packBinary(data);
    }

    /**
     * Chosen for Integer values. The layout matches the long overload, but at most four magnitude
     * bytes appear, because the shift loop stops by i = 3.
     */
    private void packInt(int val) throws IOException {
        int i;
        int positions = 0;
        int tag;

        if (val < 0) {
            // Negating Integer.MIN_VALUE overflows back to itself, so that value is refused.
            if (val == Integer.MIN_VALUE)
                throw new IOException("Exception in frpc packInt: Value is smaller then minimal value: " + val, null);
            val = -val;
            // negative integer
            tag = 0x40;
        } else
            // positive integer
            tag = 0x38;

        //zjisti jak velke je telo zpravy
        for (i=0;i<7 && ((val >> (i * 8)) > 0xFF);i++);
        positions = i;

        try {
            // Tag and byte count share one byte. For example, 1000 gives 0x39 followed by 0xE8,
            // 0x03.
            mWriter.write(tag | positions);

            //zapisujeme postupne jednotlive byty
            for (i=0; i<=positions; i++) {
                mWriter.write((val >> (i*8)) & 0xFF);
            }
        } catch (IOException e) {
            throw new IOException("IO exception when sending frpc request: " + e, e);
        }
    }

}
