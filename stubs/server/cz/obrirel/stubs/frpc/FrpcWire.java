// The FastRPC binary form (version 2.1) that the FRPC server stand-ins read and write: a method
// call's name and parameters in, a method response's value out (strings, integers, booleans,
// binaries, structs, arrays and null).
package cz.obrirel.stubs.frpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FrpcWire {

    private FrpcWire() {
    }

    /** A method call: its name first, then its parameters. */
    public static List<Object> readCall(byte[] request) throws IOException {
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(request));
        if (data.readUnsignedByte() != 0xCA || data.readUnsignedByte() != 0x11) {
            throw new IOException("no FRPC magic");
        }
        data.readUnsignedByte();
        data.readUnsignedByte();
        if (data.readUnsignedByte() != 0x68) {
            throw new IOException("no method call");
        }
        List<Object> call = new ArrayList<>();
        call.add(new String(readBytes(data, data.readUnsignedByte()), StandardCharsets.UTF_8));
        while (data.available() > 0) {
            call.add(readValue(data));
        }
        return call;
    }

    /** A method response carrying the value. */
    public static byte[] writeResponse(Object value) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{(byte) 0xCA, 0x11, 0x02, 0x01, 0x70}, 0, 5);
        writeValue(body, value);
        return body.toByteArray();
    }

    private static byte[] readBytes(DataInputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        in.readFully(bytes);
        return bytes;
    }

    private static long readNumber(DataInputStream in, int bytes) throws IOException {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= ((long) in.readUnsignedByte()) << (8 * i);
        }
        return value;
    }

    private static Object readValue(DataInputStream in) throws IOException {
        int code = in.readUnsignedByte();
        int extra = (code & 0x07) + 1;
        switch (code & 0xF8) {
            case 0x10:
                return (code & 0x01) == 1;
            case 0x20:
                return new String(readBytes(in, (int) readNumber(in, extra)), StandardCharsets.UTF_8);
            case 0x30:
                return readBytes(in, (int) readNumber(in, extra));
            case 0x38:
                return readNumber(in, extra);
            case 0x40:
                return -readNumber(in, extra);
            case 0x50: {
                long count = readNumber(in, extra);
                Map<String, Object> struct = new LinkedHashMap<>();
                for (long i = 0; i < count; i++) {
                    String name = new String(readBytes(in, in.readUnsignedByte()), StandardCharsets.UTF_8);
                    struct.put(name, readValue(in));
                }
                return struct;
            }
            case 0x58: {
                long count = readNumber(in, extra);
                List<Object> array = new ArrayList<>();
                for (long i = 0; i < count; i++) {
                    array.add(readValue(in));
                }
                return array;
            }
            case 0x60:
                return null;
            // FastRPC also defines other value types, such as doubles and date-times; this stub
            // does not decode them, and they end in this exception.
            default:
                throw new IOException("Unsupported FRPC type " + code);
        }
    }

    private static void writeSized(ByteArrayOutputStream out, int type, long size) {
        int extra = 0;
        while (extra < 7 && (size >>> (8 * (extra + 1))) != 0) {
            extra++;
        }
        out.write(type | extra);
        for (int i = 0; i <= extra; i++) {
            out.write((int) (size >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0x60);
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            writeSized(out, 0x20, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof Boolean) {
            out.write(0x10 | ((Boolean) value ? 1 : 0));
        } else if (value instanceof Number) {
            // A Double or Float has its fraction dropped here and goes out as an integer, whereas
            // FastRPC has its own double type.
            long number = ((Number) value).longValue();
            writeSized(out, number < 0 ? 0x40 : 0x38, Math.abs(number));
        } else if (value instanceof Map) {
            Map<?, ?> struct = (Map<?, ?>) value;
            writeSized(out, 0x50, struct.size());
            for (Map.Entry<?, ?> member : struct.entrySet()) {
                byte[] name = member.getKey().toString().getBytes(StandardCharsets.UTF_8);
                out.write(name.length);
                out.write(name, 0, name.length);
                writeValue(out, member.getValue());
            }
        } else if (value instanceof List) {
            List<?> array = (List<?>) value;
            writeSized(out, 0x58, array.size());
            for (Object item : array) {
                writeValue(out, item);
            }
        } else {
            throw new IllegalArgumentException("Unsupported value " + value);
        }
    }
}
